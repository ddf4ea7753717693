/*
 * Runs the screen where the user spends food stamps (猫粮) to reward a post or evaluation described
 * by the RewardBean passed in the intent. A grid offers amounts, and each change reported by
 * numChangeListener updates selectNum, the selected-amount label and whether the reward button is
 * enabled. Each time the screen resumes it fetches the user's balance into ticketCountNum. A
 * button click runs checkMoney, then either showLessDialog (which opens the purchase screen) or
 * the toRealReward confirmation, then rewardPay. A successful payment broadcasts the change,
 * reloads the balance and shows a dialog that closes the activity.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.brower.utils.Constants;
import com.syvafen.znj.logic.request.sub.RewardRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.reward.adapter.FoodStampNumAdapter;
import com.syvafen.znj.ui.reward.model.FoodStampNumItem;
import com.syvafen.znj.ui.reward.model.FoodstampCountBean;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.ui.reward.view.RewardSuccessDialog;
import com.syvafen.znj.ui.userinfo.coupon.QrCodeCloseListener;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.ArrayList;

public class RewardDoActivity extends BaseActivity implements View.OnClickListener {
	RewardRequest rewardRequest;
	RewardBean rewardBean;
	// 头像
	private ImageView reward_head_image;
	// 用户昵称
	private TextView reward_user_name;
	// 打赏内容说明
	private TextView reward_content_label_tv;
	
	
	
	// 打赏内容 (打赏内容根据不同的接口有不同的展示)
	private TextView reward_content_tv;
	// 打赏按钮
	private TextView reward_do_btn_tv;
	private FoodStampNumAdapter myAdapter;
	private ArrayList<FoodStampNumItem> mList = new ArrayList<FoodStampNumItem>();
	private FoodStampNumItem item;
	private TextView foodstamps_count_tv;
	private TextView foodstamps_select_tv;
	// 用户所拥有的猫粮总数
	private int ticketCountNum = 0;

	/**
	 * Tells the user the balance is too low; its OK button opens BuyCatTicketActivity with
	 * intoFlag 1. The balance is fetched again in onResume when the user comes back.
	 */
	public void showLessDialog() {
		final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
		dialog.show();
		String string = getString(R.string.foodstamps_less);
		
		dialog.setMsg(string);
		dialog.getButton().setText("确定");
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 猫粮不足，跳转购买页面
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(RewardDoActivity.this, BuyCatTicketActivity.class);
				intent.putExtra("intoFlag", 1);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rewardRequest = new RewardRequest();
		// setUIView reads rewardBean and the view fields, so those must already be set when it
		// runs after super.onCreate.
		setUIView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the balance on every resume, not once, so it is current after returning from the
		// purchase screen.
		sendGetCatFoodCount();
	}

	private void setUIView() {
		if (rewardBean != null) {
			// 加载圆形头像
			imageLoader.displayImage(rewardBean.getUserImg(), reward_head_image, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			reward_user_name.setText(rewardBean.getUsername());
			// Type 3 is labelled as an evaluation; every other type is labelled as a post.
			if (rewardBean.getType() == 3) {
				reward_content_label_tv.setText("评价：");
			} else {
				reward_content_label_tv.setText("帖子：");
			}
			reward_content_tv.setText(rewardBean.getContentStr());
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initRewardCommonTitle(this, "我要打赏", 0, null,false,false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, XweiBrowerActivity2.class);
				intent.setData(Uri.parse("http://www.rewardhelp.example/help/reward_index.html"));
				intent.putExtra("flag", "load");
				intent.putExtra("title", "帮助");
				mContext.startActivity(intent);
			}
		});
		ImageView reward_title_right_iv = (ImageView) findViewById(R.id.reward_title_right_iv);
		reward_title_right_iv.setImageResource(R.drawable.reward_help_icon);
		// reward item 的头像
		reward_head_image = (ImageView) findViewById(R.id.reward_head_image);
		// reward item 的用户姓名
		reward_user_name = (TextView) findViewById(R.id.reward_user_name);
		// reward item 的内容描述
		reward_content_label_tv = (TextView) findViewById(R.id.reward_content_label_tv);
		// reward item 的内容
		reward_content_tv = (TextView) findViewById(R.id.reward_content_tv);
		// 打赏多少个猫粮
		gv_reward_foodstamps = (GridView) findViewById(R.id.gv_reward_foodstamps);

		foodstamps_count_tv = (TextView) findViewById(R.id.foodstamps_count_tv);
		foodstamps_select_tv = (TextView) findViewById(R.id.foodstamps_select_tv);
		// 打赏按钮
		reward_do_btn_tv = (TextView) findViewById(R.id.reward_do_btn_tv);
		// Both labels start at 0, and the select call also greys out and disables the reward
		// button until an amount is chosen.
		updateNums(R.string.foodstamps_count, 0, foodstamps_count_tv, false);
		updateNums(R.string.foodstamps_select, 0, foodstamps_select_tv, true);
	}

	/**
	 * Formats the string resource with count as text and draws that number in a highlight colour,
	 * size 40. When isRefreshBtn is true it also sets the reward button: count 3 makes it red and
	 * clickable, while count 0 or below makes it grey and not clickable.
	 */
	public void updateNums(int resId, int count, TextView textView, boolean isRefreshBtn) {

		String countStr = getString(resId);
		String _countStr = String.format(countStr, count + "");

		if (isRefreshBtn) {
			if (count > 0) {
				reward_do_btn_tv.setClickable(true);
				reward_do_btn_tv.setBackgroundColor(getResources().getColor(R.color.red_e52f17_color));
			} else {
				reward_do_btn_tv.setClickable(false);
				reward_do_btn_tv.setBackgroundColor(getResources().getColor(R.color.black_dddddd_color));
			}
		}
		SpannableStringBuilder builder = Util.setColorSpannable(_countStr, count + "", 40, getResources().getColor(R.color.red_ff6666_color),
				true);

		textView.setText(builder);
	}

	@Override
	public void bindListener() {
		reward_do_btn_tv.setOnClickListener(this);
		gv_reward_foodstamps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only marks the tapped cell and stores it in item. selectNum is changed through
				// the adapter's numChangeListener.
				myAdapter.setSeclection(position);
				item = mList.get(position);
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.layout_reward_do;
	}

	private void initData() {
		// Six choices: five fixed amounts and a last "custom" entry. item starts at the first one.
		String[] values = { "1", "2", "3", "4", "5", "自定义" };
		for (int i = 0; i < values.length; i++) {
			mList.add(new FoodStampNumItem(values[i]));
		}
		item = mList.get(0);
	}

	/** 猫粮数量选择Gridview控件 */
	private GridView gv_reward_foodstamps;

	/**
	 * 对评论、帖子、评价、回复进行打赏
	 */
	public void rewardPay(final RewardBean rewardBean, final int number) {
		// With a null bean nothing happens, and no progress dialog is shown.
		if (rewardBean != null) {
			ProgressUtil.showProgressDialog(mContext, "打赏中...");
			rewardRequest.toRewardPay(rewardBean.getResourceId(), rewardBean.getType(), number, new JsonCallback() {
				@Override
				protected void onError(int code, String errorMsg) {
					// These four server codes each send the user to a different CommonAdUtil
					// screen, passing the server message along.
					if (code == 30017) {
						CommonAdUtil.toUserSignActivity(mContext, errorMsg);
					} else if (code == 30016) {
						CommonAdUtil.toAuthUserRealName(mContext, errorMsg);
					} else if (code == 30018) {
						CommonAdUtil.toUserMedalsActivity(mContext, errorMsg);
					} else if (code == 30019) {
						CommonAdUtil.toUserLablesActivity(mContext, errorMsg);
					} else {
						// Other errors show the server message. If it is empty, a centred "network
						// error" toast is shown with a retry icon added at index 0 of its layout,
						// so the icon appears above the text.
						if (!StringUtil.isEmpty(errorMsg)) {
							showToast(errorMsg);
						} else {
							Toast toast = Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							LinearLayout toastView = (LinearLayout) toast.getView();
							ImageView imageCodeProject = new ImageView(getApplicationContext());
							imageCodeProject.setImageResource(R.drawable.reward_retry_icon);
							toastView.addView(imageCodeProject, 0);
							toast.show();
						}
					}
				}

				@Override
				protected void onSuccess(Object result) {
					super.onSuccess(result);
					if (rewardBean != null) {
						Intent it = new Intent();
						// Sends the resource id and positionTag in a broadcast so receivers of
						// ACTION_REWARD_DO can update the rewarded item.
						it.setAction(Constants.ACTION_REWARD_DO);
						it.putExtra("positionTag", rewardBean.getPositionTag());
						it.putExtra("resourceId", rewardBean.getResourceId());
						sendBroadcast(it);
					}
					// Reloads the balance because the reward has used some of it.
					sendGetCatFoodCount();
					showSuccessDialog();
				}

				@Override
				protected void onFinish() {
					super.onFinish();
					// Called after either result, so the "打赏中" progress dialog is always closed.
					ProgressUtil.dismissProgressDialog();
				}

			});

		}
	}
	
	
	@Override
	public void initAdapter() {
		initData();
		myAdapter = new FoodStampNumAdapter(mContext, new numChangeListener());
		myAdapter.setList(mList);
		// Selects the first amount at start, to match item set in initData.
		myAdapter.setSeclection(0);
		gv_reward_foodstamps.setAdapter(myAdapter);
	}
	
	@Override
	public void getBundle() {
		rewardBean = (RewardBean) getIntent().getSerializableExtra("rewardBean");
	}

	/**
	 * 显示打赏成功的dialog
	 */

	public void showSuccessDialog() {
		String countStr = getString(R.string.reward_success_dialog);
		// Uses the selectNum string as it stands, both in the text and as the highlighted part, so
		// the dialog shows the amount that was confirmed.
		String _countStr = String.format(countStr, selectNum);
		SpannableStringBuilder builder = Util.setColorSpannable(_countStr, selectNum, 40, getResources().getColor(R.color.red_ff6666_color),
				false);
		// Closing the success dialog finishes the whole activity, which ends the reward flow.
		final RewardSuccessDialog dialog = new RewardSuccessDialog(mContext, new QrCodeCloseListener() {
			@Override
			public void closeListner() {
				// 关闭dialog，关闭打赏的Activity
				finish();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The message is set after show().
		dialog.setMsg(builder);
		dialog.setButtonStr("  返回  ");
	}

	public void sendGetCatFoodCount() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		rewardRequest.getFoodstampsCount(new JsonCallback<FoodstampCountBean>() {
			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(FoodstampCountBean result) {
				// On success only the balance label changes; the isRefreshBtn argument is false,
				// so the reward button state is left as it is.
				super.onSuccess(result);
				if (result != null) {
					ticketCountNum = result.getCatTicket();
					updateNums(R.string.foodstamps_count, ticketCountNum, foodstamps_count_tv, false);
				}
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);
			}
		});
	}

	class numChangeListener implements FoodStampNumAdapter.CountNumChangeListener {
		@Override
		public void numChange(final String num) {
			// Stores the raw string first, because checkMoney and showSuccessDialog read selectNum
			// later. An empty value counts as 0, which disables the button.
			selectNum = num;
			if (!StringUtil.isEmpty(num)) {
				updateNums(R.string.foodstamps_select, Integer.parseInt(num), foodstamps_select_tv, true);
			} else {
				updateNums(R.string.foodstamps_select, 0, foodstamps_select_tv, true);
			}
		}

	}

	private String selectNum;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reward_do_btn_tv: // 打赏
			checkMoney(selectNum);
			break;

		default:
			break;
		}
	}

	private void checkMoney(String _selectNum) {
		// Does nothing when no amount is selected.
		if (!StringUtil.isEmpty(_selectNum)) {
			int ticketNum = Integer.parseInt(_selectNum);

			// Opens the not-enough dialog when the balance is zero or below the chosen amount. For
			// example, a balance of 3 with 5 chosen shows it, while a balance of 5 with 5 chosen
			// goes on to confirmation.
			if (ticketCountNum < ticketNum || ticketCountNum <= 0) {
				showLessDialog();
			} else {
				toRealReward(ticketNum);

			}
		}
	}
	/**
	 * Asks for confirmation with the amount filled into real_reward_str. Only the OK button starts
	 * rewardPay, using the activity's rewardBean field.
	 */
	public void toRealReward(final int number) {
		final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
		dialog.show();
		String string = getString(R.string.real_reward_str);
		String msg = String.format(string, "" + number);

		dialog.setMsg(msg);
		dialog.getButton().setText("确定");
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the payment starts, so only the progress dialog
				// is on screen during the request.
				dialog.dismiss();
				rewardPay(rewardBean, number);
			}
		});
	}

}
