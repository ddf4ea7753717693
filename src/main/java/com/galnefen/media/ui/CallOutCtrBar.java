/*
 * Control bar for an outgoing call: a tip text plus hang-up and make-call buttons whose clicks
 * become HANGUP and MAKECALL codes for doClick. On creation it shows the connecting state with
 * only hang-up visible; updateWhenDisconnect switches to the error tip with only make-call
 * visible, and updateWhenAfterCall changes just the tip. The bar keeps no call state of its own,
 * so callers must invoke these updates as the call changes.
 */
package com.galnefen.media.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallaren.ben.LogUtil;

public class CallOutCtrBar extends BaseCtrBar implements View.OnClickListener {
	private ImageView mHangUpCall;
	private ImageView mMakeCall;
	private TextView mCallOutTip;

	public CallOutCtrBar(Context context) {
		super(context);
	}

	public CallOutCtrBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallOutCtrBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void createView(Context context) {
		LogUtil.start("");
		// 加载布局
		controllerView = inflate(context, R.layout.call_out_controller, this);
		mCallOutTip = (TextView) controllerView
				.findViewById(R.id.x1player_call_out_tip);

		mHangUpCall = (ImageView) controllerView
				.findViewById(R.id.x1player_call_out_hang_up_call);
		mHangUpCall.setOnClickListener(this);

		mMakeCall = (ImageView) controllerView
				.findViewById(R.id.x1player_call_out_make_call);
		mMakeCall.setOnClickListener(this);

		// Runs last so that every view it changes has already been looked up.
		makeCallView();
		LogUtil.end("");
	}

	@Override
	protected void updateViewByPlayer() {

	}

	/**
	 * After a disconnect the hang-up button is hidden. The make-call button is made visible
	 * again here.
	 */
	public void updateWhenDisconnect() {
		mCallOutTip.setText(getContext().getString(
				R.string.x1player_call_out_connecting_error));
		// Sets visibility directly, unlike makeCallView, which goes through the base helper that
		// skips views already in the requested state.
		mHangUpCall.setVisibility(View.GONE);
		mMakeCall.setVisibility(View.VISIBLE);
	}

	public void updateWhenAfterCall() {
		// Leaves both buttons as they are.
		mCallOutTip.setText(getContext().getString(
				R.string.x1player_director_line_busy));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.x1player_call_out_hang_up_call) {
			doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_HANGUP);
		} else if (v.getId() == R.id.x1player_call_out_make_call) {
			doClick(OnPlayerCallViewControllerListener.X1PLAYER_VIEW_ACTION_MAKECALL);
		}
	}

	/**
	 * 当播放器初始后的界面显示
	 */
	private void makeCallView() {
		LogUtil.start();
		// 提示用户正在连接老师
		mCallOutTip.setText(getContext().getString(
				R.string.x1player_connecting_director));
		setVisibility(mHangUpCall, View.VISIBLE);
		setVisibility(mMakeCall, View.GONE);
		LogUtil.end();

	}

}
