/*
 * Drives the payment-password keypad inside a Robolectric activity by clicking its keys, found by
 * their label, and records every string that reaches the finish listener. setUp ties a
 * PasswordKeyboardUtil to the keyboard, an empty row of cells and a listener that appends to
 * inputs. press searches the keyboard's view tree for the label and clicks the match. The tests
 * check that six digits give exactly one callback, that a seventh press is dropped, and that the
 * delete key takes back one digit.
 */
package com.syvafen.znj.ui.userinfo.paypassword.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.ui.userinfo.paypassword.PasswordKeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 支付密码小键盘：第六位数字输入后回调一次输入结果，多按的数字不再计入，删除键退回一位。
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordKeyboardTest {

	private PasswordKeyboard keyboard;
	/**
	 * Every text passed to inputHasOver, in the order it arrived. JUnit creates a new test
	 * instance for each test, so each test starts with an empty list.
	 */
	private final List<String> inputs = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		keyboard = new PasswordKeyboard(activity);
		LinearLayout cells = new LinearLayout(activity);
		// The util instance is not stored. The tests observe only the listener's calls, which
		// arrive through whatever this constructor wires into the keyboard.
		new PasswordKeyboardUtil(keyboard, activity, cells, new PasswordKeyboardUtil.InputFinishListener() {
			@Override
			public void inputHasOver(String text) {
				inputs.add(text);
			}
		}, 20);
	}

	private void press(String label) {
		View key = findKey(keyboard, label);
		// Fails with the label in the message when no key has that text, instead of a
		// NullPointerException on the click.
		assertTrue("key " + label, key != null);
		key.performClick();
	}

	/**
	 * Depth-first search: a TextView whose text equals the label is returned at once, otherwise
	 * nested groups are searched and the first match found wins. Returns null when nothing
	 * matches.
	 */
	private static View findKey(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// contentEquals compares against the CharSequence itself, so styled text still matches
			// by its characters.
			if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findKey((ViewGroup) child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void sixDigitsEnterTheCallbackOnce() {
		for (String digit : new String[] { "1", "2", "3", "4", "5" }) {
			press(digit);
		}
		assertTrue(inputs.isEmpty());
		// The sixth digit completes the input. The following "7" is a seventh press, and the
		// assertions require that it neither starts a second callback nor changes "123459".
		press("9");
		press("7");
		assertEquals(1, inputs.size());
		assertEquals("123459", inputs.get(0));
	}

	@Test
	public void deleteTakesBackTheLastDigit() {
		press("1");
		press("2");
		// After 1, 2 and delete, only "1" is left. Five more digits make six in total, giving 1 +
		// 83456 = "183456".
		press("删除");
		for (String digit : new String[] { "8", "3", "4", "5", "6" }) {
			press(digit);
		}
		assertEquals(1, inputs.size());
		assertEquals("183456", inputs.get(0));
	}
}
