/*
 * Shows a shop's name and address on a two-faced card that flips once. startAnimation plays the
 * rotate-in animation on the whole widget. When it ends, the listener plays rotate-out and swaps
 * the front face for the back. Tapping either face's phone area opens a disclaimer dialog.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShopItem;

public class AnimationView extends LinearLayout implements Animation.AnimationListener, View.OnClickListener {

    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private View mView;

    private View mBackView;
    private View mFrontView;

    private TextView mFrontName;
    private TextView mFrontAddress;

    private TextView mBackName;
    private TextView mBackAddress;

    private Context mContext;

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        mContext = context;

        mAnimationIn = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_in);
        mAnimationOut = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_out);
        // With this view as root, the inflated layout is attached and inflate returns this view
        // itself, so the animations turn the whole widget.
        this.mView = inflate(context, R.layout.kinds_anim, this);

        mBackView = this.findViewById(R.id.anim_back_view);
        mFrontView = this.findViewById(R.id.anim_front_view);

        mFrontName = (TextView) findViewById(R.id.anim_front_shop_name);
        mFrontAddress = (TextView) findViewById(R.id.anim_front_shop_address);

        mBackName = (TextView) findViewById(R.id.anim_back_shop_name);
        mBackAddress = (TextView) findViewById(R.id.anim_back_shop_address);

        mFrontPhoneView = findViewById(R.id.anim_front_phone_layout);
        mBackPhoneView = findViewById(R.id.anim_back_phone_layout);

        // Must run after the lookups above, since it uses both phone views.
        bindListener();
    }

    private void bindListener() {
        // Only the in animation reports back. The out animation has no listener, so onAnimationEnd
        // runs once per flip and the sequence does not loop.
        mAnimationIn.setAnimationListener(this);
        mFrontPhoneView.setOnClickListener(this);
        mBackPhoneView.setOnClickListener(this);
    }

    /**
     * A null entity leaves both faces unchanged. Both faces get the same text, so the flip still
     * shows the same shop.
     */
    public void setInfo(ShopItem entity) {
        if (null != entity) {
            mFrontName.setText(entity.getName());
            mFrontAddress.setText(entity.getAddress());

            mBackName.setText(entity.getName());
            mBackAddress.setText(entity.getAddress());
        }

    }

    public void startAnimation() {
        mView.clearAnimation();
        mView.setAnimation(mAnimationIn);
        mView.startAnimation(mAnimationIn);

    }

    /**
     * onAnimationEnd is the only place that shows the back view, and nothing here hides it again.
     * So once a flip completes this returns false.
     */
    public boolean canRotate() {
        return mBackView.getVisibility() == View.GONE;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mView.clearAnimation();
        mView.setAnimation(mAnimationOut);
        mView.startAnimation(mAnimationOut);

        // The faces are switched between rotate-in and rotate-out, while the view is turned away.
        mBackView.setVisibility(VISIBLE);
        mFrontView.setVisibility(GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private View mFrontPhoneView;
    private View mBackPhoneView;

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, whichever view was tapped. Both phone areas show
        // it in the same way.
        CommonDialog mCommonDialog = new CommonDialog(
                mContext,
                "免责声明",
                "该商户非号百认证，您享受的服务不能受到号百的权益保障。如需拨打电话请按确认按钮。",
                null, null);
        switch (v.getId()) {
            case R.id.anim_front_phone_layout:
                mCommonDialog.showDialog();
                break;
            case R.id.anim_back_phone_layout:
                mCommonDialog.showDialog();
                break;
            default:
                break;
        }
    }

}
