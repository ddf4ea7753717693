/*
 * Draws a fixed sample string and overlays its measured text bounds and the five font-metric
 * lines, so text geometry can be checked by eye. All drawing happens in onDraw with a new Paint
 * each time. The TextView's own text is never drawn because super.onDraw is not called.
 */
package com.syvafen.znj.ui.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class BoderView extends TextView{

    public BoderView(Context context)
    {
        super(context);
    }


    @Override
    public void onDraw(Canvas canvas)
    {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(3f);
        mPaint.setTextSize(80f);

        Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
        String str = "测试：ijkJQKA:1234";
        Rect bounds1 = new Rect();
        // Bounds are relative to the baseline origin (0,0), with negative top values above the
        // baseline. They are drawn later under translate(x, y), which lines them up with the text
        // drawn at (x, y).
        mPaint.getTextBounds("测", 0, 1, bounds1);
        Rect bounds2 = new Rect();
        // Count 6 covers every character of this six-character string, so the box spans the whole
        // prefix.
        mPaint.getTextBounds("测试：ijk", 0, 6, bounds2);
        int x = 200;
        int y = 400;
        canvas.drawText(str, x, y, mPaint);

        // STROKE is set only after drawText, so the text stays filled while the rectangles and
        // lines are outlined.
        mPaint.setStyle(Paint.Style.STROKE);
        // Each save/restore pair undoes its own translate, so the metric lines below are drawn in
        // untranslated coordinates.
        canvas.save();
        canvas.translate(x, y);
        mPaint.setColor(Color.GREEN);
        canvas.drawRect(bounds1, mPaint);
        canvas.restore();

        canvas.save();
        mPaint.setColor(Color.MAGENTA);
        canvas.translate(x, y);
        canvas.drawRect(bounds2, mPaint);
        canvas.restore();

        // 基线，上升线，下降线，顶线，底线

        mPaint.setColor(Color.RED);
        canvas.drawLine(x, y, 1024, y, mPaint);
        mPaint.setColor(Color.YELLOW);
        // ascent and top are negative offsets from the baseline and descent and bottom are
        // positive. These lines therefore sit above and below the red baseline at y = 400.
        canvas.drawLine(x, y + fontMetricsInt.ascent, 1024, y + fontMetricsInt.ascent, mPaint);
        mPaint.setColor(Color.BLUE);
        canvas.drawLine(x, y + fontMetricsInt.descent, 1024, y + fontMetricsInt.descent, mPaint);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawLine(x, y + fontMetricsInt.top, 1024, y + fontMetricsInt.top, mPaint);
        mPaint.setColor(Color.GREEN);
        canvas.drawLine(x, y + fontMetricsInt.bottom, 1024, y + fontMetricsInt.bottom, mPaint);

    }

}
