/*
 * An image span that centers its drawable on the vertical middle of the text. getSize widens the
 * line's font metrics when the image is taller than the font. draw then shifts the canvas so the
 * image's center sits on the same text center.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 文字中的表情图片：与文字的中线对齐，图片比文字高时撑高该行。
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			int centerY = fmPaint.ascent + fontHeight / 2;
			// Ascent and descent grow only when the image reaches past the font. With ascent -30,
			// descent 10 and an image 60 tall, the center is -10, so ascent becomes -40 and
			// descent becomes 20.
			fm.ascent = Math.min(fmPaint.ascent, centerY - drHeight / 2);
			fm.top = fm.ascent;
			fm.descent = Math.max(fmPaint.descent, centerY + drHeight / 2);
			fm.bottom = fm.descent;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		// restore undoes the translate, so text and spans drawn after this one keep their own
		// position.
		canvas.save();
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
		int fontHeight = fmPaint.descent - fmPaint.ascent;
		// Baseline y plus descent is the bottom of the text, and half the font height above it is
		// the text center, the same point getSize uses.
		int centerY = y + fmPaint.descent - fontHeight / 2;
		int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
