/*
 * Maps emoji codes to image resource ids, built once from four code/resource array pairs in
 * GbForumFaceUtil, and turns codes in text into image spans. init runs lazily from the public
 * entry points and fills an insertion-ordered map plus an unmodifiable list in the same order.
 * getEmojiText finds bracketed tokens by regex and puts a VerticalImageSpan over each known one,
 * scaling the decoded bitmap to a square of the requested dp; the characters stay the code text.
 * appendEmojiText inserts one spanned code at the cursor.
 */
package com.syvafen.znj.widget.emoj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.widget.view.VerticalImageSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具：表情代号（「[哈哈]」）与图片的对照，沿用论坛表情（GbForumFaceUtil）的同一套代号，
 * 并把文字中的代号显示为图片。文字本身不变，取出的仍是代号。
 */
public class EmojiUtil {

	/**
	 * Matches "[" then one or more non-bracket characters then "]": "[a]" matches, "[]" does not,
	 * and "[[a]" yields "[a]".
	 */
	private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** 输入框、聊天详情中的表情大小（dp） */
	private static final int EMOJI_SIZE_DP = 20;
	/** 直播聊天消息中的表情大小（dp） */
	private static final int EMOJI_SIZE_MESSAGE_DP = 22;

	private static Map<String, Integer> emojiMap;
	private static List<Emoji> emojiList;

	/**
	 * Synchronized with a null check so the tables are built once; emojiMap is assigned last, so
	 * once it is non-null the list is already set.
	 */
	private static synchronized void init() {
		if (emojiMap != null) {
			return;
		}
		// Insertion order becomes panel order; a code repeated in a later array replaces the
		// resource but keeps its first position.
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		put(map, GbForumFaceUtil.faceCode1, GbForumFaceUtil.faceRes1);
		put(map, GbForumFaceUtil.faceCode2, GbForumFaceUtil.faceRes2);
		put(map, GbForumFaceUtil.faceCode3, GbForumFaceUtil.faceRes3);
		put(map, GbForumFaceUtil.faceCode4, GbForumFaceUtil.faceRes4);
		List<Emoji> list = new ArrayList<Emoji>();
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			list.add(new Emoji(entry.getValue(), entry.getKey()));
		}
		emojiList = Collections.unmodifiableList(list);
		emojiMap = map;
	}

	private static void put(Map<String, Integer> map, String[] codes, Integer[] res) {
		// Uses the shorter length, so unmatched trailing entries in either array are ignored.
		int len = Math.min(codes.length, res.length);
		for (int i = 0; i < len; i++) {
			map.put(codes[i], res[i]);
		}
	}

	/**
	 * 全部表情，按面板顺序
	 */
	public static List<Emoji> getEmojiList() {
		init();
		return emojiList;
	}

	/**
	 * 是否为表情代号
	 */
	public static boolean containsKey(String key) {
		init();
		return emojiMap.containsKey(key);
	}

	/**
	 * 在输入框光标处插入一个表情
	 */
	public static void appendEmojiText(EditText editText, String content, Context context) throws IOException {
		// Unknown or null codes insert nothing; containsKey also runs init before emojiMap is
		// read.
		if (content == null || !containsKey(content)) {
			return;
		}
		SpannableString ss = new SpannableString(content);
		VerticalImageSpan span = createSpan(context, emojiMap.get(content), EMOJI_SIZE_DP);
		// If the image cannot be decoded, the code is inserted as plain text.
		if (span != null) {
			ss.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// getSelectionStart returns -1 without a cursor; that is clamped to insert at the start.
		int index = Math.max(editText.getSelectionStart(), 0);
		editText.getEditableText().insert(index, ss);
	}

	/**
	 * 把文字中的表情代号显示为图片；输入框的光标移到末尾
	 */
	public static void handlerEmojiText(TextView textView, String content, Context context) throws IOException {
		setEmojiText(textView, content, context, EMOJI_SIZE_DP);
	}

	/**
	 * 同 handlerEmojiText，用于直播聊天消息（表情稍大）
	 */
	public static void handlerEmojiText1(TextView textView, String content, Context context) throws IOException {
		setEmojiText(textView, content, context, EMOJI_SIZE_MESSAGE_DP);
	}

	private static void setEmojiText(TextView textView, String content, Context context, int sizeDp) {
		// Null content is shown as empty text.
		if (content == null) {
			content = "";
		}
		textView.setText(getEmojiText(context, content, sizeDp));
		// Moves an EditText's cursor to the end of the new text.
		if (textView instanceof EditText) {
			((EditText) textView).setSelection(textView.getText().length());
		}
	}

	/**
	 * 文字中每个已知代号换成同样长度的图片
	 */
	public static SpannableStringBuilder getEmojiText(Context context, String content, int sizeDp) {
		init();
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		Matcher matcher = EMOJI_PATTERN.matcher(content);
		while (matcher.find()) {
			Integer resId = emojiMap.get(matcher.group());
			// Bracketed tokens that are not known codes stay as plain text.
			if (resId == null) {
				continue;
			}
			VerticalImageSpan span = createSpan(context, resId, sizeDp);
			if (span != null) {
				// The span covers exactly the code's characters, so the stored text is unchanged.
				sb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	private static VerticalImageSpan createSpan(Context context, int resId, int sizeDp) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return null;
		}
		// E.g. 20dp at density 3 gives 60 px, and 22dp gives 66 px.
		int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
		// Scaled to a square regardless of the source aspect ratio.
		bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
		return new VerticalImageSpan(context, bitmap);
	}
}
