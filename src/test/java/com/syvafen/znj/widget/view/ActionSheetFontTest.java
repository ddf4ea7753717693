/*
 * Opens ActionSheetFont on a bare Activity after storing step 1 under news_font_size. It checks
 * the marked step, then calls the seek bar's release handler through its shadow, because no real
 * touch happens. size() turns a label's pixel size back into sp by dividing by scaledDensity.
 */
package com.syvafen.znj.widget.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * core-37 (程序里没有页面用) 四档字号: 打开时按存下的档 (-1..2) 标红那一档; 松手时滑块吸到所在区段的档并报给调用方.
 */
public class ActionSheetFontTest extends PortalTestBase {

    @Test
    public void storedStepIsMarkedAndReleaseSnapsToItsBand() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtil.saveSharedPreferences(host, "news_font_size", "1");
        final int[] chosen = {0};
        Dialog sheet = new ActionSheetFont(host).showSheet(host, new ActionSheetFont.OnActionSheetSelectedFont() {
            public void onClick(int whichButton) {
                chosen[0] = whichButton;
            }
        }, null);
        SeekBar bar = (SeekBar) sheet.findViewById(R.id.font_size_seekbar);
        // Stored step 1 puts the thumb at 70, draws font_size_03 at 16sp and leaves 02 at 12sp.
        assertEquals(70, bar.getProgress());
        assertEquals(16f, size(sheet, R.id.font_size_03), 0.01f);
        assertEquals(12f, size(sheet, R.id.font_size_02), 0.01f);

        bar.setProgress(10);
        // setProgress alone does not snap. The snap and the callback happen on release: 10 moves
        // to 1 and reports SMALL_FONT, and below, 90 moves to 99 and reports SUPER_FONT.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(1, bar.getProgress());
        assertEquals(ActionSheetFont.SMALL_FONT, chosen[0]);

        bar.setProgress(90);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(99, bar.getProgress());
        assertEquals(ActionSheetFont.SUPER_FONT, chosen[0]);
    }

    private static float size(Dialog d, int id) {
        TextView t = (TextView) d.findViewById(id);
        return t.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity;
    }
}
