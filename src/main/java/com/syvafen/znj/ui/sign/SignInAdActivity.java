/*
 * Runs the sign-in screen. Unless the hasSignIn extra says today's sign-in is done, a countdown
 * hides the sign button for three seconds while up to three ads are fetched and shown. Tapping
 * sign requires the protocol checkbox. If a loaded ad is marked as a question ad, a dialog must be
 * answered correctly before ecsQianDao/qd is posted. A successful sign-in switches to the done
 * layout and cancels the countdown.
 */
package com.syvafen.znj.ui.sign;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.sign.view.SignQuestionDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 签到: 先看签到广告 (倒计时结束后才能签), 同意签到协议后签到 (ecsQianDao/qd);
 * 广告带问题时先答题, 答对才签. 今天已签过 (extra hasSignIn) 直接显示已签到.
 */
public class SignInAdActivity extends BaseActivity implements View.OnClickListener {

	/** 看广告的秒数 */
	private static final int COUNT_DOWN_SECONDS = 3;

	private View mSignLayout;
	private View mHasDoneLayout;
	private View mCountDownLayout;
	private TextView mCountDownText;
	private CheckBox mProtocolCheckBox;
	private View mSignView;
	/**
	 * There are three fixed slots. Ads past the third are never shown in a slot, though
	 * findQuestion still considers them.
	 */
	private ImageView[] mAdViews = new ImageView[3];

	private boolean hasSignIn;
	private int countDown = COUNT_DOWN_SECONDS;
	private ArrayList<AdItem> adList = new ArrayList<AdItem>();
	private Handler countHandler = new Handler();

	/**
	 * Each tick calls showCountDown, which posts the next tick while countDown is still positive.
	 * The count runs 3, 2, 1, 0, so the sign layout appears about three seconds after the screen
	 * opens.
	 */
	private Runnable countRunnable = new Runnable() {
		@Override
		public void run() {
			countDown--;
			showCountDown();
		}
	};

	@Override
	public int getActivityLayout() {
		return R.layout.sign_in_ad_activity;
	}

	@Override
	public void getBundle() {
		hasSignIn = getIntent().getBooleanExtra("hasSignIn", false);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "签到", null, false, true);
		mSignLayout = findViewById(R.id.sign_in_ad_sign_layout);
		mHasDoneLayout = findViewById(R.id.sign_in_has_done_layout);
		mCountDownLayout = findViewById(R.id.sign_in_ad_count_down_layout);
		mCountDownText = (TextView) findViewById(R.id.sign_in_ad_count_down_textview);
		mProtocolCheckBox = (CheckBox) findViewById(R.id.sign_in_protocol_checkbox);
		mSignView = findViewById(R.id.sign_in_sign_view);
		mAdViews[0] = (ImageView) findViewById(R.id.sign_in_ad_one);
		mAdViews[1] = (ImageView) findViewById(R.id.sign_in_ad_two);
		mAdViews[2] = (ImageView) findViewById(R.id.sign_in_ad_three);
		if (hasSignIn) {
			showHasDone();
		} else {
			mHasDoneLayout.setVisibility(View.GONE);
			showCountDown();
		}
		// Ads load in both states, so the slots fill even when sign-in is already done.
		sendAdRequest();
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		mSignView.setOnClickListener(this);
		findViewById(R.id.sign_in_protocol_textview).setOnClickListener(this);
		for (int i = 0; i < mAdViews.length; i++) {
			final int index = i;
			mAdViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This guards against taps on a slot whose ad has not loaded or was not
					// returned.
					if (adList.size() > index) {
						CommonAdUtil.showAdInfo(mContext, adList.get(index), null);
					}
				}
			});
		}
	}

	/** 倒计时未完时只显示倒计时, 完了才显示签到按钮 */
	private void showCountDown() {
		// This check ends the chain once the done layout is showing, even if a tick was already
		// queued.
		if (hasSignIn) {
			return;
		}
		if (countDown > 0) {
			mCountDownLayout.setVisibility(View.VISIBLE);
			mSignLayout.setVisibility(View.GONE);
			mCountDownText.setText(countDown + "秒后可签到");
			countHandler.postDelayed(countRunnable, 1000);
		} else {
			mCountDownLayout.setVisibility(View.GONE);
			mSignLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showHasDone() {
		hasSignIn = true;
		// Removing the pending tick stops the chain. Setting hasSignIn first also makes any tick
		// that still runs return early.
		countHandler.removeCallbacks(countRunnable);
		mCountDownLayout.setVisibility(View.GONE);
		mSignLayout.setVisibility(View.GONE);
		mHasDoneLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sign_in_sign_view:
				if (!mProtocolCheckBox.isChecked()) {
					showToast("请先阅读并同意签到活动说明");
					return;
				}
				// While adList is still empty, because the ad reply has not arrived or has failed,
				// no question is found and sign-in proceeds directly.
				final AdItem question = findQuestion();
				if (question == null) {
					sendSignRequest();
				} else {
					SignQuestionDialog dialog = new SignQuestionDialog(this, new SignQuestionDialog.OnViewClikListener() {
						@Override
						public void onRetry() {
							// The first dialog button answers with option 1 and the second with
							// option 2; answer() checks each against the ad's stored answer.
							answer(question, "1", question.option1);
						}

						@Override
						public void onForget() {
							answer(question, "2", question.option2);
						}
					});
					dialog.show();
					dialog.setText(question);
				}
				break;
			case R.id.sign_in_protocol_textview:
				startActivity(new Intent(mContext, SignActivityExplanationActivity.class));
				break;
			default:
				break;
		}
	}

	/** 答题广告 (is_answer 为 "1" 且有题目) */
	private AdItem findQuestion() {
		for (AdItem item : adList) {
			// Returns the first qualifying ad in list order; any later question ads are ignored.
			if (item != null && "1".equals(item.isAnswer) && item.questions != null && item.questions.length() > 0) {
				return item;
			}
		}
		return null;
	}

	/** 答案可以是选项序号 (1/2), 也可以是选项文字 */
	private void answer(AdItem item, String index, String option) {
		// For example, with answer "2" the second button matches by its index, and with an answer
		// equal to option2's text it matches by text. A wrong answer only shows a toast and sends
		// no request.
		if (index.equals(item.answer) || (option != null && option.equals(item.answer))) {
			sendSignRequest();
		} else {
			showToast("回答错误，请再看看广告");
		}
	}

	private void sendAdRequest() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("position", "17");
		HttpRequestUtil.sendHttpPostRequest(this, "adverPositionApp/adQianDaolist", map, AdListResp.class, adHandler);
	}

	private void sendSignRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsQianDao/qd", map, CommonResp.class, signHandler);
	}

	private NetHandler adHandler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof AdListResp) {
				ArrayList<AdItem> list = ((AdListResp) msg.obj).getAdItems();
				// Clearing first means each reply fully replaces the ads used by findQuestion and
				// by the slot clicks.
				adList.clear();
				if (!ListUtil.isEmpty(list)) {
					adList.addAll(list);
				}
				for (int i = 0; i < mAdViews.length; i++) {
					// Slots with no matching non-null ad are hidden, so a reply with one ad shows
					// only the first slot.
					if (adList.size() > i && adList.get(i) != null) {
						mAdViews[i].setVisibility(View.VISIBLE);
						imageLoader.displayImage(adList.get(i).imgurl, mAdViews[i]);
					} else {
						mAdViews[i].setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};

	private NetHandler signHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message before NetHandler's own handling,
			// so it closes on success and failure alike.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showToast("签到成功");
			showHasDone();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	protected void onDestroy() {
		// Removing the queued tick keeps the runnable from touching views after the activity is
		// destroyed.
		countHandler.removeCallbacks(countRunnable);
		super.onDestroy();
	}
}
