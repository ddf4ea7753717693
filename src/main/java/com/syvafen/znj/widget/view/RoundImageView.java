/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle inside the padding, scaled
 * to cover that area in the manner of centerCrop. The drawable is turned into a bitmap and wrapped
 * in a clamped BitmapShader, whose matrix scales and centers it; the shape is then painted with
 * that shader. The setters change the shape or the radius and ask for a redraw.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvafen.znj.R;

/**
 * 圆角/圆形图片。属性 type：0 圆形，1 圆角（默认）；borderRadius：圆角半径（默认 10dp）。
 * 图片按 centerCrop 方式铺满。
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	private float borderRadius;
	/**
	 * The paint, matrix and rect are reused on every draw, so onDraw allocates nothing for them.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// The default radius is 10dp turned into pixels by the screen density, for example 30px at
		// density 3.
		borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius,
				10 * context.getResources().getDisplayMetrics().density);
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
		a.recycle();
	}

	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			invalidate();
		}
	}

	public void setBorderRadius(float borderRadius) {
		this.borderRadius = borderRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// If there is no drawable, or the padding leaves no room, the normal ImageView drawing is
		// used instead.
		if (drawable == null || width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = drawableToBitmap(drawable);
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// A circle takes the shorter side as its diameter, while a rounded rectangle fills the
		// whole content area.
		float size = type == TYPE_CIRCLE ? Math.min(width, height) : 0;
		float targetW = type == TYPE_CIRCLE ? size : width;
		float targetH = type == TYPE_CIRCLE ? size : height;
		// The larger of the two ratios makes the bitmap cover the target on both axes and crops
		// the overflow. A 200x100 bitmap in a 50x50 circle scales by max(0.25, 0.5) = 0.5, giving
		// 100x50.
		float scale = Math.max(targetW / bitmap.getWidth(), targetH / bitmap.getHeight());
		float left = getPaddingLeft() + (width - targetW) / 2f;
		float top = getPaddingTop() + (height - targetH) / 2f;
		matrix.setScale(scale, scale);
		// This centers the scaled bitmap on the target. In the example the x offset is left + (50
		// - 100) / 2 = left - 25, so 25px is cropped on each side.
		matrix.postTranslate(left + (targetW - bitmap.getWidth() * scale) / 2f,
				top + (targetH - bitmap.getHeight() * scale) / 2f);
		shader.setLocalMatrix(matrix);
		bitmapPaint.setShader(shader);
		if (type == TYPE_CIRCLE) {
			canvas.drawCircle(left + size / 2f, top + size / 2f, size / 2f, bitmapPaint);
		} else {
			rect.set(left, top, left + targetW, top + targetH);
			canvas.drawRoundRect(rect, borderRadius, borderRadius, bitmapPaint);
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is used as it is.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size, such as a color, is rendered at the view's full size.
		// If that size is still zero, null sends onDraw to the fallback.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
