/*
 * Drives a shake-to-win screen. A ShakeListener reports a shake, which stops detection and plays
 * the hand animation for 2000 ms. If the network is up, checkQualifications then posts
 * "shake/check", checkHandler forwards an approved result to getCouponInfoRequest ("shake/shake"),
 * and shakeHandler shows the outcome in the text dialog or the prize image dialog. Detection comes
 * back through restartShake, which respects the paused flag set by onResume and onPause, or
 * through dialog dismiss listeners that start it directly. mShakeListener is created in
 * bindListener and used unchecked in onResume, so bindListener must run first.
 */
package com.syvafen.znj.ui.shake;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.shake.dialog.ColorDialog;
import com.syvafen.znj.ui.shake.dialog.ColorDialog2;
import com.syvafen.znj.ui.shake.moudle.CheckResponse;
import com.syvafen.znj.ui.shake.moudle.CunponData;
import com.syvafen.znj.ui.shake.moudle.ShakeResponse;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * @see Shake获奖界面
 */
public class ShakeAwardActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Created in bindListener; onShake stops it before the request chain starts, and the handlers
	 * or dialog dismissals start it again.
	 */
	private ShakeListener mShakeListener;
	private ImageView iv_shake;
	private ImageView iv_hand;
	private ObjectAnimator animator;
	private ColorDialog dialog;
	private ColorDialog2 imageDialog;
	/**
	 * Last message put in the text dialog; ImagedialogText holds the same for the prize dialog.
	 */
	private String dialogText = "";
	private String ImagedialogText = "";
	private boolean canShake = false;
	/**
	 * True between onPause and onResume; restartShake checks it so a late network reply does not
	 * start detection while the screen is in the background.
	 */
	private boolean paused;
	/**
	 * Read from the "goodsId" extra in initViews and sent as "id" with both requests; null if the
	 * extra is missing.
	 */
	private String goodsId;
    /**
     * Filled by shakeHandler from the prize data and used in the prize detail when the coupon type
     * is neither "0" nor "1".
     */
    protected String catName;
	private AnimationDrawable handAnimation;
	private View titleRightView;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.shake), R.drawable.question, false, false);
        iv_shake = (ImageView) findViewById(R.id.iv_shake);
        iv_hand = (ImageView) findViewById(R.id.iv_hand);
        // The background must be an AnimationDrawable for the cast on the next line; onShake and
        // its delayed runnable start and stop it.
        iv_hand.setBackgroundResource(R.drawable.hand_animotor);
        handAnimation = (AnimationDrawable) iv_hand.getBackground();
        titleRightView = findViewById(R.id.common_title_right);
        titleRightView.setOnClickListener(this);
        goodsId = getIntent().getStringExtra("goodsId");
        // Both dialogs are built here so the handlers can fill and show them; shakeHandler later
        // replaces the text dialog on each response.
        initTextDialog();
        initImageDialog();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before starting so restartShake works again after the user returns to the
		// screen.
		paused = false;
		mShakeListener.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set before stopping so any reply that arrives while paused leaves detection off.
		paused = true;
		mShakeListener.stop();
	}

	/**
	 * Used by network outcomes that show no dialog; dialog dismiss listeners call start directly
	 * and do not consult paused.
	 */
	private void restartShake(){
		if(!paused){
			mShakeListener.start();
		}
	}

    @Override
    public void bindListener() {
        mShakeListener = new ShakeListener(this);
	    mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
		    @Override
		    public void onShake() {
			    // Stopped at once so further shakes during the delay and the requests do not
			    // trigger another round.
			    mShakeListener.stop();
			    handAnimation.start();
			    // The Handler binds to the calling thread's looper; connectivity is checked when
			    // the 2000 ms delay ends, not at the moment of the shake.
			    new Handler().postDelayed(new Runnable() {

				    @Override
				    public void run() {
					    if (NetworkState.isConnect(ShakeAwardActivity.this)) {
						    handAnimation.stop();
						    // 判断用户是否符合摇一摇要求
						    checkQualifications();

					    } else {
						    // Without a network no request is sent, so detection must be restarted
						    // here or it would stay off.
						    Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
						    handAnimation.stop();
						    restartShake();
					    }
				    }
			    }, 2000);

		    }
	    });
    }

    protected void startSound(){
		 MediaPlayer mp = MediaPlayer.create(this, R.raw.shake_sound_male);
		 mp.setLooping(false);
	     mp.start();// 开始播放
	}
    
	/**
	 * Prize results arrive through onFailed; onSuccess only restarts detection. These fields persist across
	 * responses. A response with null data reuses the previous values, and type stays "" until the
	 * first data arrives.
	 */
	private NetHandler shakeHandler = new NetHandler(this){
		private String money = "";
		private String endTime = "";
		private String name = "";
		private String type = "";
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message this handler receives, so the progress dialog opened by
			// getCouponInfoRequest is closed whatever the outcome.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
		@Override
		public void onSuccess(Message msg) {
			restartShake();
		}
		@Override
		public void netTimeout() {
			// A timeout shows nothing, so detection resumes.
			super.netTimeout();
			restartShake();
		}
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            if (msg.obj != null && msg.obj instanceof ShakeResponse) {
                ShakeResponse resp = (ShakeResponse) msg.obj;
                String error = resp.getError();
                String message = resp.getMsg();
                CunponData data = resp.getData();
                if(data!=null){
                    money = data.getMoney();
                    endTime = data.getEndTime();
                    name = data.getName();
                    type = data.getType();
                    // catName is the activity's field, not the handler's, so it also survives
                    // across responses.
                    catName = data.getCatName();
                }
                // A new ColorDialog replaces the old one on every response, even for code "31004",
                // which uses imageDialog instead; initTextDialog gives it the same settings and
                // dismiss listener.
                dialog = null;
                initTextDialog();
                // Code "31004" fills imageDialog with the server message, the amount and a
                // validity line.
                if(error.equals("31004")){
                    ImagedialogText = message;
                    imageDialog.setContentText(ImagedialogText);
                    // The amount is prefixed with the R.string.rmb text; if no data has ever
                    // arrived, money is still "" and only the prefix shows.
                    imageDialog.setMoney(mContext.getString(R.string.rmb)+money);
                    // Detail by type: "0" gives a store-wide line, "1" names the goods via name,
                    // anything else names catName; each ends with endTime formatted as yyyy.MM.dd
                    // by TimeUtil.formatPHPTimeToSecond. For example, type "" before any data
                    // takes the last branch, and an unset catName prints as [null].
                    if(type.equals("0")){
                        imageDialog.setMoneyDetial("全场优惠\n有效期至" + TimeUtil.formatPHPTimeToSecond(endTime, "yyyy.MM.dd"));
                    }else if(type.equals("1")){
                        imageDialog.setMoneyDetial("限在["+name+"]使用" + "\n有效期至" + TimeUtil.formatPHPTimeToSecond(endTime, "yyyy.MM.dd"));
                    }else{
                        imageDialog.setMoneyDetial("限在["+catName+"]使用" + "\n有效期至" + TimeUtil.formatPHPTimeToSecond(endTime, "yyyy.MM.dd"));
                    }
                    // showImageDialog also stops the listener; the image dialog's dismiss listener
                    // starts it again.
                    showImageDialog();
                }else{
                    // These five codes all show the server message in the text dialog. Any other
                    // code shows nothing and restarts the listener.
                    if (error.equals("31001")) {
                        dialogText = message;
                        dialog.setContentText(dialogText);
                        showTextDialog();
                    } else if (error.equals("31002")) {
                        dialogText = message;
                        dialog.setContentText(dialogText);
                        showTextDialog();
                    } else if (error.equals("31003")) {
                        dialogText = message;
                        dialog.setContentText(dialogText);
                        showTextDialog();
                    } else if (error.equals("31005")) {
                        dialogText = message;
                        dialog.setContentText(dialogText);
                        showTextDialog();
                    }else if (error.equals("31006")) {
                        dialogText = message;
                        dialog.setContentText(dialogText);
                        showTextDialog();
                    }else{
                        restartShake();
                    }
                }
            }else{
                restartShake();
            }
        }
	};

    /**
     * Only error "200" on success proceeds to the prize request. On failure, each known code opens
     * its prompt and restarts detection on dismiss. "500" shows a toast and restarts detection, as
     * do unknown codes, failures without a response and timeouts.
     */
    private NetHandler checkHandler = new NetHandler(this){
        @Override
        public void handleMessage(Message msg) {
            // Closes the progress dialog opened by checkQualifications for every message delivered
            // to this handler.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void netTimeout() {
            super.netTimeout();
            restartShake();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CheckResponse) {
                CheckResponse resp = (CheckResponse) msg.obj;
                String error = resp.getError();
                if(error.equals("200")){
                    // Sends the same type and id to the second endpoint; detection stays stopped
                    // until shakeHandler deals with the reply.
                    getCouponInfoRequest();
                }
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            if (msg.obj != null && msg.obj instanceof CheckResponse) {
                CheckResponse resp = (CheckResponse) msg.obj;
                String error = resp.getError();
                if(error.equals("31001")){
                    // These prompts show errMsg from the callback, while shakeHandler shows the
                    // response's own msg. Each dismiss listener calls start directly, so it does
                    // not check paused.
                    CommonAdUtil.comfirmDialog(mContext, errMsg);
                    CommonAdUtil.setComfirmDialogDissmissListener(new DissmissListener() {
                        @Override
                        public void onDissmiss() {
                            mShakeListener.start();
                        }
                    });
                }else if(error.equals("31002")){
                    CommonAdUtil.comfirmDialog(mContext, errMsg);
                    CommonAdUtil.setComfirmDialogDissmissListener(new DissmissListener() {
                        @Override
                        public void onDissmiss() {
                            mShakeListener.start();
                        }
                    });
                }else if(error.equals("30016")){
                    // Codes 30016 to 30019 each open a different CommonAdUtil prompt, each paired
                    // with its own dismiss-listener setter.
                    CommonAdUtil.toAuthUserRealName(mContext, errMsg);
                    CommonAdUtil.setToAuthUserRealNameDissmissListener(new DissmissListener() {
                        @Override
                        public void onDissmiss() {
                            mShakeListener.start();
                        }
                    });
                }else if(error.equals("30017")){
                    CommonAdUtil.toUserSignActivity(mContext,errMsg);
                    CommonAdUtil.setToUserSignActivityDissmissListener(new DissmissListener() {
                        @Override
                        public void onDissmiss() {
                            mShakeListener.start();
                        }
                    });
                }else if(error.equals("30018")){
                    CommonAdUtil.toUserMedalsActivity(mContext, errMsg);
                    CommonAdUtil.setToUserMedalsActivityDissmissListener(new DissmissListener() {
                        @Override
                        public void onDissmiss() {
                            mShakeListener.start();
                        }
                    });
                }else if(error.equals("30019")){
                    CommonAdUtil.toUserLablesActivity(mContext,errMsg);
                    CommonAdUtil.setToUserLablesActivityDissmissListener(new DissmissListener() {
                        @Override
                        public void onDissmiss() {
                            mShakeListener.start();
                        }
                    });
                }else if(error.equals("500")){
                    Toast.makeText(mContext, "返回码500，服务段错误", Toast.LENGTH_SHORT).show();
                    restartShake();
                }else{
                    restartShake();
                }
            }else{
                restartShake();
            }
        }
    };

	/**
	 * Shows the progress dialog, then posts type 1 and goodsId to "shake/check"; checkHandler
	 * receives the reply and closes the dialog.
	 */
	private void checkQualifications(){
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("type", 1);
		paramHashMap.put("id", goodsId);
		HttpRequestUtil.sendHttpPostRequest(ShakeAwardActivity.this, "shake/check", paramHashMap,
				CheckResponse.class, checkHandler);
	}

	/**
	 * Same parameters as checkQualifications but a different endpoint, response class and handler;
	 * called from checkHandler after code "200".
	 */
	protected void getCouponInfoRequest(){
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("type", 1);
		paramHashMap.put("id", goodsId);
		HttpRequestUtil.sendHttpPostRequest(ShakeAwardActivity.this, "shake/shake", paramHashMap,
				ShakeResponse.class, shakeHandler);
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.activity_shake_award;
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void getBundle() {
		
	}
	
	/**
	 * setCanceledOnTouchOutside(false) keeps outside taps from closing it, but any dismissal, by
	 * button or back key, fires the dismiss listener, which restarts detection.
	 */
	private void initTextDialog(){
		dialog = new ColorDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setColor("#8ECB54");
		dialog.setAnimationEnable(true);
		dialog.setPositiveListener("",new ColorDialog.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog dialog) {
				dialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				mShakeListener.start();
			}
		});
	}
	
	
	/**
	 * Mirrors initTextDialog without a color; the button closes the imageDialog field and the
	 * dismiss listener restarts detection.
	 */
	private void initImageDialog(){
		imageDialog = new ColorDialog2(this);
		imageDialog.setCanceledOnTouchOutside(false);
		imageDialog.setAnimationEnable(true);
		imageDialog.setPositiveListener(new ColorDialog2.OnPositiveListener() {
			@Override
			public void onClick(ColorDialog2 dialog) {
				imageDialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 500);
			}
		});
		imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dismissedDialog) {
				mShakeListener.start();
			}
		});
	}
	
	private void showTextDialog(){
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	/**
	 * Stops detection again after showing; onShake already stopped it, so this keeps it off while
	 * the prize is displayed.
	 */
	private void showImageDialog(){
		if(!imageDialog.isShowing()){
			imageDialog.show();
			mShakeListener.stop();
		}
	}
	
	private void initPageAnim(){
	}
	
	private void startAnim(){
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				animator = executeAnim(iv_shake);
				animator.setRepeatCount(ObjectAnimator.INFINITE);
				animator.start();
			}
		}, 200);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// mShakeListener is null if bindListener never ran, hence the check here.
		if(mShakeListener != null){
			mShakeListener.stop();
		}
	}
	
	//里面的链接和弹缩是自定义的效果
		public static ObjectAnimator executeAnim(View view) {
			// Uses shakeFactor 1.0, giving rotation swings of plus or minus 3 degrees.
			return tada(view, 1.0f);
		}

		// 动画1，按照自己的个性去写就会产生新的动画
		public static ObjectAnimator tada(View view, float shakeFactor) {

			// Over 1000 ms the view dips to scale 0.9 during the first 20%, holds 1.1 from 30% to
			// 90% and returns to 1.0; rotation alternates between -3 and +3 times shakeFactor from
			// 10% to 90% and ends at 0. With shakeFactor 2 the swing is 6 degrees each way.
			PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
					Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
					Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f),
					Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
					Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1.0f));
			PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
					Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
					Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f),
					Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
					Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1.0f));
			PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
					Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.1f, -3f * shakeFactor),
					Keyframe.ofFloat(.2f, -3f * shakeFactor), Keyframe.ofFloat(.3f, 3f * shakeFactor),
					Keyframe.ofFloat(.4f, -3f * shakeFactor), Keyframe.ofFloat(.5f, 3f * shakeFactor),
					Keyframe.ofFloat(.6f, -3f * shakeFactor), Keyframe.ofFloat(.7f, 3f * shakeFactor),
					Keyframe.ofFloat(.8f, -3f * shakeFactor), Keyframe.ofFloat(.9f, 3f * shakeFactor),
					Keyframe.ofFloat(1f, 0));

			return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate)
					.setDuration(1000);
		}

		// 动画2，按照自己的个性去写就会产生新的动画
		public static ObjectAnimator nope(View view) {
			// delta is the spacing_medium dimension in pixels; over 500 ms the view moves
			// alternately to -delta and +delta six times between 10% and 90%, starting and ending
			// at 0.
			int delta = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

			PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
					Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.10f, -delta), Keyframe.ofFloat(.26f, delta),
					Keyframe.ofFloat(.42f, -delta), Keyframe.ofFloat(.58f, delta),
					Keyframe.ofFloat(.74f, -delta), Keyframe.ofFloat(.90f, delta),
					Keyframe.ofFloat(1f, 0f));

			return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.common_title_right:
				// The help screen sends "SHAKE" as its module parameter to fetch this screen's
				// help content.
				Intent intent = new Intent(this,HelpActivity.class);
				intent.putExtra("module", "SHAKE");
				startActivity(intent);
				break;
		}
	}
}
