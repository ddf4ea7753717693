/*
 * Self-drawn switch whose only state is the checked flag. onDraw paints the track colour and the
 * knob position from that flag, and both click and setCheck call invalidate so the picture follows
 * it.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 设置页的开关按钮：点击切换开/关并回调 OnChangedListener；setCheck 只改状态，不回调。
 */
public class SettingSlipButton extends View implements View.OnClickListener {

	private boolean isChecked;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SettingSlipButton(Context context) {
		this(context, null);
	}

	public SettingSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50 by 28 dp; resolveSize replaces it with an exact parent size or
		// caps it at an AT_MOST limit, so at density 2 it is 100 by 56 pixels.
		int w = resolveSize((int) (50 * density), widthMeasureSpec);
		int h = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// Half the height serves as the corner radius, which gives a pill shape, and as the knob
		// radius.
		float r = h / 2f;
		// 底：开为红色，关为灰色
		paint.setColor(isChecked ? 0xffd7010d : 0xffc3c3c3);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块：开在右，关在左
		paint.setColor(0xffffffff);
		// The knob centre sits one radius from the chosen end, so a view 56 pixels high has centre
		// x at 28 or at width minus 28; the 2-pixel inset leaves a rim of track around the knob.
		float cx = isChecked ? w - r : r;
		canvas.drawCircle(cx, r, r - 2, paint);
	}

	@Override
	public void onClick(View v) {
		isChecked = !isChecked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(isChecked);
		}
	}

	public void setCheck(boolean isChecked) {
		this.isChecked = isChecked;
		invalidate();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		public void OnChanged(boolean CheckState);
	}
}
