/*
 * Draws a 3x3 grid of points and records, in touch order, the points a finger passes over. Points
 * are laid out in onSizeChanged inside the largest centred square, and each point can be joined at
 * most once. When the finger lifts, a path of four or more points goes to the listener as a digit
 * string. A shorter path is drawn in the error colour and cleared after 500 ms. isTouch blocks
 * input while that delayed clear is pending and during the listener call.
 */
package com.syvafen.znj.ui.gesture.locus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指连过的点按顺序记成密码（点的编号 0-8 连成的字符串，如 "0125"），
 * 抬手时连了至少 4 个点就交给 OnCompleteListener，少于 4 个点提示太短并清掉。
 */
public class LocusPassWordView extends View {

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	/** 最少连接的点数 */
	private static final int PASSWORD_MIN_LENGTH = 4;

	private static final int COLOR_NORMAL = Color.parseColor("#cccccc");
	private static final int COLOR_SELECTED = Color.parseColor("#d7010d");
	private static final int COLOR_ERROR = Color.parseColor("#ff9900");

	/**
	 * Centre x and y of each point, numbered 0-8 row by row (index = row * 3 + column). These are
	 * zero until the view is measured.
	 */
	private final float[][] points = new float[9][2];
	private float radius;
	/**
	 * Joined point indices in the order they were reached; getPassword concatenates them.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean moving = false;
	private boolean error = false;
	/** 清除中（抬手后的展示时间），不接受触摸 */
	private boolean isTouch = true;
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener mCompleteListener;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint.setStrokeWidth(8);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example: a 600x900 view gives size 600, left 0, top 150, cell 200 and radius 50, so
		// point 4 sits at (300, 450).
		float size = Math.min(w, h);
		float left = (w - size) / 2;
		float top = (h - size) / 2;
		float cell = size / 3;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			points[i][0] = left + cell * (i % 3) + cell / 2;
			points[i][1] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
		linePaint.setColor(lineColor);
		// Draws lines between consecutive joined points, then, while dragging, a trailing line
		// from the last point to the finger.
		for (int i = 1; i < selected.size(); i++) {
			float[] a = points[selected.get(i - 1)];
			float[] b = points[selected.get(i)];
			canvas.drawLine(a[0], a[1], b[0], b[1], linePaint);
		}
		if (moving && !selected.isEmpty()) {
			float[] last = points[selected.get(selected.size() - 1)];
			canvas.drawLine(last[0], last[1], moveX, moveY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			pointPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
			pointPaint.setStrokeWidth(4);
			pointPaint.setColor(on ? lineColor : COLOR_NORMAL);
			// Joined points are filled at half radius in the current line colour; the others are
			// outlined at full radius.
			canvas.drawCircle(points[i][0], points[i][1], on ? radius / 2 : radius, pointPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouch) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch starts a fresh path and drops any error colouring.
			removeCallbacks(clearRunnable);
			selected.clear();
			error = false;
			addPointAt(x, y);
			moving = true;
			break;
		case MotionEvent.ACTION_MOVE:
			addPointAt(x, y);
			moveX = x;
			moveY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moving = false;
			if (selected.isEmpty()) {
				break;
			}
			if (selected.size() < PASSWORD_MIN_LENGTH) {
				error = true;
				Toast.makeText(getContext(), "至少连接" + PASSWORD_MIN_LENGTH + "个点，请重新输入", Toast.LENGTH_SHORT).show();
				clearPassword(500);
			} else if (mCompleteListener != null) {
				// isTouch is false only for the length of the listener call.
				isTouch = false;
				mCompleteListener.onComplete(getPassword());
				isTouch = true;
			}
			break;
		default:
			break;
		}
		// Returning true keeps the move and up events of this gesture coming to the view.
		invalidate();
		return true;
	}

	private void addPointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - points[i][0];
			float dy = y - points[i][1];
			// A point is hit within sqrt(1.5) radii of its centre (radius 50 gives about 61 px).
			// At most one point, the first unjoined one in index order, is added per event, so a
			// fast move that jumps past a point does not join it.
			if (dx * dx + dy * dy <= radius * radius * 1.5f && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	/** 已连的点组成的密码 */
	public String getPassword() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : selected) {
			sb.append(i);
		}
		return sb.toString();
	}

	/** 标成错误的颜色 */
	public void markError() {
		error = true;
		invalidate();
	}

	public void clearPassword() {
		clearPassword(0);
	}

	/** 过 time 毫秒清掉连线 */
	public void clearPassword(long time) {
		// Any earlier scheduled clear is cancelled first, so only the latest call takes effect. A
		// time of 0 or less clears at once.
		removeCallbacks(clearRunnable);
		if (time > 0) {
			isTouch = false;
			postDelayed(clearRunnable, time);
		} else {
			clearRunnable.run();
		}
	}

	private final Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			// Resets path, colour, drag line and touch blocking together, then redraws.
			selected.clear();
			error = false;
			moving = false;
			isTouch = true;
			invalidate();
		}
	};
}
