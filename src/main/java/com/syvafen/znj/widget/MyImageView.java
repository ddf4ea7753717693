/*
 * Image view whose click opens a user's profile page once a uid has been set; the name is only
 * stored and returned, and the click never reads it.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syvafen.znj.util.LoginUtil;

/**
 * 用户头像：传入 uid 后，点击进入该用户的个人中心（LoginUtil.jumpUserInfoPage）。
 */
public class MyImageView extends ImageView {

	private String uid;
	private String name;

	public MyImageView(Context context) {
		this(context, null);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty uid makes the click do nothing, so views without a user stay
				// inert.
				if (!TextUtils.isEmpty(uid)) {
					LoginUtil.jumpUserInfoPage(getContext(), uid);
				}
			}
		});
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
