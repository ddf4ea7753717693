/*
 * One titled section of a header: a title view above a BoxGridLayout of child cells, with divider
 * lines drawn across the top and bottom edges. Callers first configure it through setUpView with
 * an FMItemParam, then fill it with addChilcView and clear it with removeViews.
 */
package com.syvafen.znj.ui.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.main.entity.FMItemParam;
import com.syvafen.znj.widget.BoxGridLayout;
import com.syvafen.znj.widget.TextImageView;

/**
 * 这是电台头部内的某一个模块布局视图
 */
public class FMHeaderItemLayout extends LinearLayout {

	private TextImageView mTitle;
	private BoxGridLayout mBoxGridLayout;
	private Paint mPaint;

	private void initPaint(){
		// The paint is created before inflation, so dispatchDraw always has one; its color comes
		// from the line_color resource.
		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.line_color));
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(2);
	}

	public FMHeaderItemLayout(Context context) {
		this(context, null);
	}

	public FMHeaderItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		// mTitle and mBoxGridLayout are looked up here and again in onFinishInflate, which the framework
		// calls only when this view is inflated from XML. setUpView needs those lookups to have run.
		LayoutInflater.from(context).inflate(R.layout.layout_header_module_fm, this, true);
		mTitle = (TextImageView)findViewById(R.id.text_imageview_title);
		mBoxGridLayout = (BoxGridLayout)findViewById(R.id.boxgrid_layout);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitle = (TextImageView)findViewById(R.id.text_imageview_title);
		mBoxGridLayout = (BoxGridLayout)findViewById(R.id.boxgrid_layout);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super.dispatchDraw puts the two full-width lines, at y = 0 and y = height,
		// on top of the children.
		super.dispatchDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		canvas.drawLine(0, 0, width, 0, mPaint);
		canvas.drawLine(0, height, width, height, mPaint);
	}

	public void setUpView(FMItemParam param)
	{
		// A null param is rejected with IllegalArgumentException here instead of failing later on
		// a null dereference.
		if(param == null)
		{
			throw new IllegalArgumentException("FMItem must not be null!");
		}
		mTitle.setText(param.getTitleId());
        // Columns, both spacings and the ratio pass to the grid unchanged; BoxGridLayout.setData
        // decides how they shape the cells.
        mBoxGridLayout.setData(
                param.getColumn(),
                param.getVerticalSpacing(),
                param.getHorizontalSpacing(),
                param.getRatio()
        );
	}

	public void addChilcView(View view)
	{
		mBoxGridLayout.addView(view);
	}

	public void removeViews()
	{
		mBoxGridLayout.removeAllViews();
	}
}
