/*
 * An image span that centres its picture vertically in the line box rather than resting it on the
 * baseline.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 标题前的小图标（限时、视频等）：图片在所在行中垂直居中。
 */
public class MyImageSpan extends ImageSpan {

	public MyImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		// save and restore keep the translation from affecting text drawn after the span.
		canvas.save();
		// Example: a line from top 0 to bottom 40 with a 20 px tall drawable gives transY = 0 +
		// (40 - 0 - 20) / 2 = 10.
		int transY = top + (bottom - top - d.getBounds().height()) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
