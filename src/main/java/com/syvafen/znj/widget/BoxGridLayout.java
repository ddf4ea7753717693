/*
 * Lays children out as a fixed-column grid whose cells share one width and, when a ratio is set, a
 * height derived from that width. onMeasure derives the row count and cell size, and sizes the
 * grid from the first child's height. onLayout then places each child by its index, using the
 * measured sizes and spacing. dispatchDraw can paint evenly spaced divider lines over the
 * children. Column count, spacing, ratio and divider settings come from XML attributes or the
 * setters.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.hvpview.Utils;

public class BoxGridLayout extends ViewGroup {

    private static final String TAG = BoxGridLayout.class.getSimpleName();
    private static final int DEFAULT_COLUMNS = 1;
    private Paint mGridPaint = new Paint();
    /**
     * 列数
     */
    private int numColumns;

    /**
     * 行数
     */
    private int numRows;

    /**
     * 竖直间距
     */
    private int verticalSpacing;

    /**
     * 水平间距
     */
    private int horizontalSpacing;

    /**
     * 高宽比率
     */
    private float ratio;

    /**
     * 是否显示网格
     */
    private boolean isShowDivider;

    /**
     * 网格颜色
     */
    private int dividerColor;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BoxGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fallback width, used when the width spec yields no size.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BoxGridLayout, defStyle, 0);
        numColumns = a.getInt(R.styleable.BoxGridLayout_bgl_column, DEFAULT_COLUMNS);
        verticalSpacing = a.getDimensionPixelSize(R.styleable.BoxGridLayout_bgl_vertical_spacing, 0);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.BoxGridLayout_bgl_horizontal_spacing, 0);
        isShowDivider = a.getBoolean(R.styleable.BoxGridLayout_bgl_show_divider, false);
        dividerColor = a.getColor(R.styleable.BoxGridLayout_bgl_divider_color, Color.WHITE);
        // A negative ratio, the default, means child heights follow their own layout params
        // instead of the cell width.
        ratio = a.getFloat(R.styleable.BoxGridLayout_bgl_ratio, -1.0f);
        a.recycle();

        mGridPaint.setAntiAlias(true);
        mGridPaint.setColor(dividerColor);
        mGridPaint.setStrokeWidth(Utils.dp2px(context, 1.0f));
    }

    public BoxGridLayout(Context context) {
        this(context, null);
    }

    public BoxGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize gives 0 for an UNSPECIFIED spec, and the screen width is used then.
        int widthSize = getDefaultSize(0, widthMeasureSpec);
        if (widthSize == 0) {
            widthSize = screenWidth;
        }

        int paddingVertical = getPaddingTop() + getPaddingBottom();
        int paddingHorizontal = getPaddingLeft() + getPaddingRight();

        int count = getChildCount();

        int itemWidth;
        int itemHeight;

        // Rows are the ceiling of count over columns: 7 children in 3 columns give 3 rows, and 6
        // give 2. numColumns is a divisor here and in onLayout and dispatchDraw.
        if (count % numColumns > 0) {
            numRows = count / numColumns + 1;
        } else {
            numRows = count / numColumns;
        }

        // Spacing sits only between columns. Width 720, no padding, 3 columns and 12 px spacing
        // give (720 - 24) / 3 = 232 px cells. A ratio of 0.5 then makes them 116 px tall.
        itemWidth = (widthSize - paddingHorizontal - (numColumns - 1) * horizontalSpacing) / numColumns;
        itemHeight = (int) (itemWidth * ratio);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            int childwidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, itemWidth);
            // With no ratio, the child's layout height is resolved against this view's height
            // spec. That height may be MATCH_PARENT or WRAP_CONTENT.
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    (ratio < 0.0f) ? child.getLayoutParams().height : itemHeight);
            child.measure(childwidthMeasureSpec, childHeightMeasureSpec);

            if (isDebug()) {
                Log.d(TAG, "child width =" + child.getMeasuredWidth() + ",height =" + child.getMeasuredHeight()
                        + ",ratio=" + ratio + ",numColumns=" + numColumns);
            }
        }

        int heightSize = 0;

        if (numRows > 0) {
            // 以第一个子控件的高度作为每行高度
            int cellHeight = getChildAt(0).getMeasuredHeight();
            // Every row is taken as tall as the first child. For example, 3 rows of 116 px with 10
            // px vertical spacing and no padding measure 3 * 116 + 2 * 10 = 368.
            heightSize = numRows * cellHeight + paddingVertical + (numRows - 1) * verticalSpacing;
        }

        if (isDebug()) {
            Log.d(TAG, "BoxGridLayout width =" + widthSize + ",BoxGridLayout height =" + heightSize);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int leftOffset = getPaddingLeft();
        int topOffset = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            // Indices fill the grid row by row: child 4 in 3 columns sits at row 1, column 1.
            int row = i / numColumns;
            int col = i % numColumns;

            View child = getChildAt(i);
            // Offsets use each child's own measured size, so the equal widths from onMeasure keep
            // the columns aligned.
            int left = leftOffset + col * (child.getMeasuredWidth() + horizontalSpacing);
            int top = topOffset + row * (child.getMeasuredHeight() + verticalSpacing);

            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }

        if (isDebug()) {
            Log.d(TAG, "BoxGridLayout onLayout");
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the dividers paint over them.
        super.dispatchDraw(canvas);

        if (isShowDivider) {
            // draw column lines
            int columnTempRatio = getWidth() / numColumns;
            for (int i = columnTempRatio; i < getWidth(); i += (getWidth() / numColumns)) {
                canvas.drawLine(i, 0, i, getHeight(), mGridPaint);
            }

            // draw row lines
            if (numRows > 0) {
                int lineTempRatio = getHeight() / numRows;
                for (int i = lineTempRatio; i < getHeight(); i += (getHeight() / numRows)) {
                    canvas.drawLine(0, i, getWidth(), i, mGridPaint);
                }
            }
        }

        if (isDebug()) {
            Log.d(TAG, "BoxGridLayout dispatchDraw");
        }
    }

    public void setColumns(int columns) {
        this.numColumns = columns;
        // invalidate only requests a redraw. The new value is used by the next measure and layout
        // pass.
        invalidate();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        // The single setters pass spacing through Utils.dp2px, while setData stores its spacing
        // arguments unchanged.
        this.verticalSpacing = Utils.dp2px(getContext(), verticalSpacing);
        invalidate();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = Utils.dp2px(getContext(), horizontalSpacing);
        invalidate();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    public void setData(int columns, int verticalSpacing, int horizontalSpacing, float ratio) {
        this.numColumns = columns;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.ratio = ratio;
        invalidate();
    }

    private boolean isDebug() {
        // A constant false keeps the debug logging in this class switched off.
        return false;
    }

}
