/*
 * Lists the user's medals and routes a tap to the VIP purchase screen or the medal detail screen.
 * onCreate fetches catId through UserInfoRequest. onResume reloads the medal list each time the
 * screen is shown. medalHandler makes sure a type "5" medal exists and refreshes the adapter. It
 * shows a success dialog when opened after an order. It then posts a delayed message so
 * setVipProgress can place the VIP progress markers once views have sizes.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.UserMedal;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.logic.model.response.UserMedalListResp;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.HashMap;
import java.util.List;

public class UserMedalListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView vList;
	private UserMedalListAdapter medalListAdapter;
	/**
	 * Null until the first medal list response; initAdapter hands the adapter this null list.
	 */
	private List<UserMedalItem> list;
	private UserInfoRequest mRequest;
	private NoticeDialog dialog;
	/**
	 * Taken from the intent extra "isOrder". It is cleared when the dialog's button is pressed, so
	 * later reloads show no dialog.
	 */
	private String orderMedalCode;
	/**
	 * Stays null until the getUserMedal callback runs, and is passed as-is to the VIP purchase
	 * screen.
	 */
	private String catId ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = new UserInfoRequest();
		sendUserMedalRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return, so changes made in the purchase or detail
		// screens appear.
		sendRequest();
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/list",
				paramHashMap, UserMedalListResp.class, medalHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler medalHandler = new NetHandler(this) {
		// The parent dispatches to onSuccess or onFailed first, then the progress dialog opened by
		// sendRequest is closed.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};

		@Override
		public void onSuccess(Message msg) {
			if (1000 == msg.what) {
				if (msg.obj != null && msg.obj instanceof UserMedalListResp) {
					UserMedalListResp resp = (UserMedalListResp) msg.obj;
					list = resp.list;
					// Runs before setList so that a default medal appended here is displayed.
					checkHadFisrMedal();
					LogUtil.d("", "", "size=" + list.size());
					medalListAdapter.setList(list);
					medalListAdapter.notifyDataSetChanged();
					if (!StringUtil.isEmpty(orderMedalCode)) {
						showOrderVipSuccess();
					}
					// Views report zero width and height before layout, so the marker placement
					// waits 500 ms for the list rows to be measured.
					handler.sendEmptyMessageDelayed(0, 500) ;
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(UserMedalListActivity.this, "我的勋章",
				R.drawable.reward_help_icon, false, false);
		findViewById(R.id.common_title_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, XweiBrowerActivity2.class);
						intent.setData(Uri
								.parse("http://www.app-help.example/help/badge_index.html"));
						intent.putExtra("flag", "load");
						intent.putExtra("title", "帮助");
						mContext.startActivity(intent);
					}
				});

		vList = (ListView) findViewById(R.id.lv_user_medal_list);
	}

	@Override
	public void bindListener() {
		vList.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_list_layout;
	}

	@Override
	public void initAdapter() {
		medalListAdapter = new UserMedalListAdapter(this);
		medalListAdapter.setList(list);
		vList.setAdapter(medalListAdapter);
	}

	@Override
	public void getBundle() {
		if (getIntent() != null) {
			orderMedalCode = getIntent().getStringExtra("isOrder");
		}
	}

	/**
	 * Marks the first type "5" medal as complete (1 of 1). If none exists, a default item with
	 * code "51" and status "2" is appended to the end of the response list.
	 */
	private void checkHadFisrMedal() {
		boolean isHad = false;
		for (UserMedalItem item : list) {
			if ("5".equals(item.type)) {
				item.progressFinished = "1";
				item.progressTotal = "1";
				isHad = true;
				break;
			}
		}

		if (!isHad) {
			LogUtil.d("MedalList", "checkHadFisrMedal", "");
			UserMedalItem item = new UserMedalItem();
			item.type = "5";
			item.code = "51";
			item.name = "诚信用户";
			item.conditions = "注册成功即可获得";
			item.score = "1";
			item.progressFinished = "1";
			item.progressTotal = "1";
			item.status = "2";

			list.add(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// A type that is not a number throws NumberFormatException here.
		int type = Integer.parseInt(list.get(postion).type);
		Intent intent = new Intent();
		UserMedalItem item = list.get(postion);

		if (type == 1) {
			// Returns without navigating when isLogin reports false.
			if (!LoginUtil.isLogin(this, true)) {
				return;
			}
			
			intent.setClass(this, UserMedalChargeActivity.class);
			intent.putExtra("catId", catId) ;
			// Passes the code only for status "1" or "2", the same rule the purchase screen
			// applies to the medal list.
			if("1".equals(item.status) || "2".equals(item.status)){
				intent.putExtra("code", item.code);
			}
			
		} else {
			intent.setClass(this, UserMedalUpdateActivity.class);
			intent.putExtra("medalId", item.medalId);
			intent.putExtra("name", item.name);
			intent.putExtra("type", item.type);
			intent.putExtra("code", item.code);
			intent.putExtra("score", item.score);
			intent.putExtra("progress", item.progressTotal);
			intent.putExtra("status", item.status);
			intent.putExtra("remark", item.remark);
		}
		startActivity(intent);
	}

	/**
	 * If no item matches orderMedalCode, the message shows an empty name. The dialog is created
	 * once and reused, and it is not shown again while it is already visible.
	 */
	private void showOrderVipSuccess() {
		String medalName = "";
		for (UserMedalItem item : list) {
			if (orderMedalCode.equals(item.code)) {
				medalName = item.name;
				break;
			}
		}

		if (dialog == null) {
			dialog = new NoticeDialog(this);
		}

		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setMsg("您已成功领取\"" + medalName + "\"勋章");
			dialog.getButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					orderMedalCode = "";
				}
			});
		}
	}
	
	/**
	 * Any message triggers marker placement on the adapter's special row.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			setVipProgress(medalListAdapter.getSpecialLayout()) ;
			
		};
	} ;
	
	/**
	 * Places two markers along the bar at 15/99 and 40/99 of its width, matching the progress
	 * values 15 and 40 set below. For a 990 px bar the left margins are 150 and 400.
	 */
	private void setVipProgress(UserMedalListAdapter.ViewHold hold){
		if(hold == null){
			return ;
		}
		int width = hold.vProgress.getWidth() ;
		int h = hold.vMsg.getHeight() ;
		ImageView imageView1 = (ImageView)hold.vSpecial.findViewById(R.id.im_user_medal_item_special1) ;
		ImageView imageView2 = (ImageView)hold.vSpecial.findViewById(R.id.im_user_medal_item_special2) ;
		ImageView view = (ImageView)hold.vSpecial.findViewById(R.id.im_user_medal_item_special3) ;
		int height = imageView1.getHeight() ;
		int w1 = imageView1.getWidth() ;
		LogUtil.d("", "", "width = "+width+",h="+h+",height="+height);
		hold.vSpecial.findViewById(R.id.tv_user_medal_item_special1) ;
		hold.vSpecial.findViewById(R.id.tv_user_medal_item_special2) ;
		hold.vSpecial.findViewById(R.id.tv_user_medal_item_special3) ;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w1, height) ;
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(w1, height) ;
		new RelativeLayout.LayoutParams(w1, height) ;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE) ;
		layoutParams.setMargins((int) ((width/99f)*15), 0, 0, 0);
		
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE) ;
		layoutParams2.setMargins((int) ((width/99f)*40), 0, 0, 0);
		
		imageView1.setLayoutParams(layoutParams);
		imageView2.setLayoutParams(layoutParams2);
		
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
		p1.setMargins((width/99)*10, 50, 0, -20);
		p2.setMargins((width/99)*35, 50, 0, -20);
		p3.setMargins((width/99)*85, 50, 0, -20);
	
		// The item is read from the special layout's tag. The progress is 0 unless the status is
		// "1" or "2" and the code is one of "11", "12" or "13".
		UserMedalItem item = (UserMedalItem)hold.vSpecial.getTag() ;
		int progress = 0 ;
		if("1".equals(item.status) || "2".equals(item.status)){
			if("11".equals(item.code)){
				progress = 15 ;
			}else if("12".equals(item.code)){
				progress = 40 ;
			}else if("13".equals(item.code)){
				progress = 500 ;
			}
		}
		hold.vProgress.setProgress(progress);
	}

	// ================================================
	// 网络请求
	// ================================================
	/**
	 * 获取用户勋章信息接口
	 */
	private void sendUserMedalRequest() {
		// The callback only stores catId; onFinish does nothing.
		mRequest.getUserMedal(new JsonCallback<UserMedal>() {
			@Override
			protected void onSuccess(UserMedal result) {
				catId = result.catId ;
			}

			@Override
			protected void onFinish() {
			}
		});
	}
}
