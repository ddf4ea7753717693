/*
 * Control bar for an incoming call with answer and hang-up buttons, each click mapped to
 * ANSWERCALL or HANGUP and sent through doClick. It has no state taken from the player view, so
 * updateViewByPlayer does nothing.
 */
package com.galnefen.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallaren.ben.LogUtil;

public class CallInCtrBar extends BaseCtrBar implements View.OnClickListener {

	public CallInCtrBar(Context context) {
		super(context);
	}

	public CallInCtrBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallInCtrBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void createView(Context context) {
		LogUtil.start("");
		// 加载布局
		controllerView = inflate(context, R.layout.call_in_controller, this);
		controllerView.findViewById(R.id.x1player_call_in_answer_call)
				.setOnClickListener(this);
		controllerView.findViewById(R.id.x1player_call_in_hang_up_call)
				.setOnClickListener(this);
		LogUtil.end("");
	}

	@Override
	public void onClick(View v) {
		// Clicks from any view other than these two buttons are ignored.
		if (v.getId() == R.id.x1player_call_in_answer_call) {
			doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_ANSWERCALL);
		} else if (v.getId() == R.id.x1player_call_in_hang_up_call) {
			doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_HANGUP);
		}
	}

	@Override
	protected void updateViewByPlayer() {

	}

}
