/*
 * Base for the module's fragments: subclasses get a root view field, the Activity callback (which
 * a subclass sets in onAttach, as PaFragment does) and two press-sensitive button backgrounds. The
 * backgrounds are built in onCreate, so a subclass has to call super.onCreate before using them.
 * Each subclass implements onBackPressed, which the Activity forwards.
 */
package com.pingan.bank.apps.chenge.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pingan.bank.apps.chenge.CallBack;

/**
 * 橙E模块Fragment的基类：持有根布局、与Activity交互的回调，以及确认/取消按钮的背景。
 * 返回键由Activity转给当前Fragment的onBackPressed。
 */
public abstract class BaseFragment extends Fragment {

	/** 根布局，由子类在onCreateView中创建 */
	protected View rootLayout;

	/** 所在Activity，onAttach时设置 */
	protected CallBack callBack;

	/** 确认按钮背景（橙色，按下时加深） */
	protected Drawable confirmBackground;

	/** 取消按钮背景（白底灰边，按下时变灰） */
	protected Drawable cancelBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Density scales the corner radius and stroke width from dp to pixels.
		float density = getResources().getDisplayMetrics().density;
		confirmBackground = makeButtonBackground(density, Color.parseColor("#FF7E00"), Color.parseColor("#E06A00"),
				Color.parseColor("#FF7E00"));
		cancelBackground = makeButtonBackground(density, Color.WHITE, Color.parseColor("#E5E5E5"),
				Color.parseColor("#CCCCCC"));
	}

	private static Drawable makeButtonBackground(float density, int normal, int pressed, int stroke) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, makeShape(density, pressed, stroke));
		// The empty state set matches any state, and StateListDrawable uses the first match, so
		// this entry has to come after the pressed one.
		states.addState(new int[] {}, makeShape(density, normal, stroke));
		return states;
	}

	private static GradientDrawable makeShape(float density, int color, int stroke) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(4 * density);
		// The stroke is the density truncated, but at least 1 px: density 1.5 gives 1 px and 3.0
		// gives 3 px, while the corners are 6 px and 12 px.
		shape.setStroke(Math.max(1, (int) density), stroke);
		return shape;
	}

	/** 返回键处理 */
	public abstract void onBackPressed();
}
