/*
 * Shows the user's personal centre: it inflates the layout, binds a profile header, a row of order
 * shortcuts and a nine-entry grid, then loads server state into them. The profile is redrawn and,
 * when a uid is held in the ZNJApplication singleton, eight requests are fired each time the view
 * is built, the fragment is shown again, or an activity launched for a result returns. Each
 * response updates its own badge or text and one of four flags, and showRedSign ORs those flags
 * into the MainActivity red dot and the application's show_red field. Clicks open activities; the
 * share sheet hands off to MainActivity.
 */
package com.syvafen.znj.ui.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AuthRealNameItem;
import com.syvafen.znj.logic.model.OrderMessage;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.UserMedal;
import com.syvafen.znj.logic.model.response.OrderMessageResp;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.newforum.UserIssueActivity;
import com.syvafen.znj.ui.refund.AuthRealNameActivity;
import com.syvafen.znj.ui.refund.AuthRealResultActivity;
import com.syvafen.znj.ui.scancode.CaptureActivity;
import com.syvafen.znj.ui.userinfo.UserHomepageGridViewItem;
import com.syvafen.znj.ui.userinfo.UserInformationActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserHomepageGridViewAdapter;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.collect.CollectActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponListActivity1;
import com.syvafen.znj.ui.userinfo.issue.HasNewCommentItem;
import com.syvafen.znj.ui.userinfo.issue.HasNotReadItem;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalOrderListActivity;
import com.syvafen.znj.ui.userinfo.news.UserNewsMainActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryNewActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.CanNotScrollGridView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.view.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心的分栏
 *
 */
public class UserInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener , ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener{
	/**
	 * actionSheet
	 */
	private  ActionSheet actionSheet;
	/**
	 * 头像
	 */
	private ImageView userinfoIcon;
	/**
	 * 用户名
	 */
	private TextView userinfoName;
	private CanNotScrollGridView user_homepage_gridview;
	/**
	 * Nine grid entries built by initGridView; their order is the position order onItemClick
	 * switches on, and the callbacks badge index 0 for unread messages and index 1 for new
	 * comments.
	 */
	private ArrayList<UserHomepageGridViewItem> userHomepageGridViewItemList = new ArrayList<UserHomepageGridViewItem>();
	private UserHomepageGridViewAdapter adapter;
	private UserInfoRequest userInfoRequest;
	/**
	 * 编辑按钮
	 */
	private ImageView fragment_userinfo_edit_iv;
	private LinearLayout fragment_userinfo_edit_ll;
	/**
	 * 设置按钮
	 */
	private ImageView fragment_userinfo_setting_iv;
	private LinearLayout fragment_userinfo_setting_ll;
	/**
	 * 功能按钮
	 */
	private LinearLayout fragment_userinfo_order_all_ll;
	private LinearLayout fragment_userinfo_wxf_ll;
	private LinearLayout fragment_userinfo_dsh_ll;
	private LinearLayout fragment_userinfo_dpj_ll;
	private LinearLayout fragment_userinfo_yth_ll;
	private LinearLayout fragment_userinfo_balance_ll;
	private LinearLayout fragment_userinfo_coupon_ll;
	private LinearLayout fragment_userinfo_bouns_ll;
	/**
	 * Copy of the "sp_need_medal" preference, reloaded in the medal callback; "1" means the medal
	 * notice has already been shown.
	 */
	private String isNeedMedal = "0";

	/**
	 * Four badge flags, each set by a different asynchronous response; showRedSign recombines
	 * them, so a late reply cannot wipe a red dot another reply set.
	 */
	private boolean has_msg_flag = false;
	private boolean has_coupon_flag = false;
	private boolean fm_has_new_comment = false;
	private boolean forum_has_new_comment = false;

	public static String user_medal_vip_cate_id ;
	@Override
	protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
		// Inflates without a parent, then binds views and starts loading before the view is
		// returned.
		View view = inflater.inflate( R.layout.fragment_userinfo_new, null);
		initView(view);
		return view;
	}

	/**
	 * Nothing is requested while the uid is empty, so a logged-out user keeps the badges and
	 * counts already on screen. The eight calls run in parallel and their callbacks may finish in
	 * any order.
	 */
	private void sendRequest(){
		
		if(!TextUtils.isEmpty(ZNJApplication.getInstance().uid)){
			
			sendMessageNoReadRequest();
			sendhasBindRequest();
			sendUserMedalRequest();	
			sendHasCouponsRequest();
			sendFmHasNewComment();
			sendSqHasNewComment();
			sendOrderMessageRequest();
			sendCouponNumRequest();
		}

	}
	
	private void sendCouponNumRequest() {

		HttpRequestUtil.sendHttpGetRequest(activity, "benefitGoodApp/consumNum", OrderMessageResp.class, couponNumResponseHandler);
		
	}
	
	/**
	 * Its only lasting effect is closing the progress dialog when a reply comes in.
	 */
	private NetHandler couponNumResponseHandler = new NetHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof OrderMessageResp) {
				OrderMessageResp obj = (OrderMessageResp) msg.obj;
				
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
		
	};


	/**
	 * 初始化视图
	 *
	 */
	private void initView(View view){
		actionSheet = new ActionSheet();
		fragment_userinfo_setting_iv = (ImageView) view.findViewById(R.id.fragment_userinfo_setting_iv);
		fragment_userinfo_edit_iv = (ImageView) view.findViewById(R.id.fragment_userinfo_edit_iv);
		fragment_userinfo_edit_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_edit_ll);
		fragment_userinfo_setting_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_setting_ll);
		userinfoIcon = (ImageView) view.findViewById(R.id.userinfo_icon);
		userinfoName = (TextView) view.findViewById(R.id.userinfo_name);
        user_homepage_gridview = (CanNotScrollGridView) view.findViewById(R.id.user_homepage_gridview);
		user_homepage_gridview.requestFocus();
		
		fragment_userinfo_order_all_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_order_all_ll);
		fragment_userinfo_wxf_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_wxf_ll);
		fragment_userinfo_dsh_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_dsh_ll);
		fragment_userinfo_dpj_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_dpj_ll);
		fragment_userinfo_yth_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_yth_ll);
		fragment_userinfo_balance_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_balance_ll);
		fragment_userinfo_coupon_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_coupon_ll);
		fragment_userinfo_bouns_ll = (LinearLayout) view.findViewById(R.id.fragment_userinfo_bouns_ll);
		userinfo_homepage_wxf_msg_text = (TextView) view.findViewById(R.id.userinfo_homepage_wxf_msg_text);
		userinfo_homepage_dsh_msg_text = (TextView) view.findViewById(R.id.userinfo_homepage_dsh_msg_text);
		userinfo_homepage_dpj_msg_text = (TextView) view.findViewById(R.id.userinfo_homepage_dpj_msg_text);
		userinfo_homepage_coupons_topright_text  = (TextView) view.findViewById(R.id.userinfo_homepage_coupons_topright_text);
		vUserLevel = (TextView) view.findViewById(R.id.tv_user_current_level);


		userinfoIcon.setOnClickListener(this);
		fragment_userinfo_order_all_ll.setOnClickListener(this);
		fragment_userinfo_wxf_ll.setOnClickListener(this);
		fragment_userinfo_dsh_ll.setOnClickListener(this);
		fragment_userinfo_dpj_ll.setOnClickListener(this);
		fragment_userinfo_yth_ll.setOnClickListener(this);
		fragment_userinfo_balance_ll.setOnClickListener(this);
		fragment_userinfo_coupon_ll.setOnClickListener(this);
		fragment_userinfo_bouns_ll.setOnClickListener(this);		
		fragment_userinfo_edit_ll.setOnClickListener(this);
		fragment_userinfo_setting_ll.setOnClickListener(this);

        user_homepage_gridview.setOnItemClickListener(this);
        // The list is filled before it goes to the adapter; callbacks later change these same
        // items and call notifyDataSetChanged.
        initGridView();
        adapter = new UserHomepageGridViewAdapter(activity);
        adapter.setList(userHomepageGridViewItemList);
        user_homepage_gridview.setAdapter(adapter);
        user_homepage_gridview.setFocusable(false);
		
		ScrollView  sv_user_info_main= (ScrollView) view.findViewById(R.id.sv_user_info_main);
		sv_user_info_main.scrollTo(0, 0);
		
		userInfoRequest = new UserInfoRequest();
		
		// Runs last because the request callbacks write into the views bound above.
		showUserInfo();
		sendRequest();
	}

	/**
	 * Drives the coupon flag; any success first clears the flag and hides the badge, so an answer
	 * other than "1" or a null data block turns it off.
	 */
	private NetHandler hasCouponsHandler = new NetHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UserBounsMsgResp) {
				UserBounsMsgResp resp = (UserBounsMsgResp) msg.obj;
				has_coupon_flag = false;
				userinfo_homepage_coupons_topright_text.setVisibility(View.GONE);
				userinfo_homepage_coupons_topright_text.setText("");
				// The badge appears only when canReceive equals "1"; its text stays empty either
				// way, so it shows as a plain dot.
				if(resp.data != null){
					if("1".equals(resp.data.getCanReceive())){
						has_coupon_flag = true;
						userinfo_homepage_coupons_topright_text.setVisibility(View.VISIBLE);
						userinfo_homepage_coupons_topright_text.setText("");
					}
				}
				
				showRedSign();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}

	};

	/**
	 * 查询是否有可领取的优惠券
	 */
	private void sendHasCouponsRequest() {
		// The uid is posted as the only form field.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(activity, "ecsCouponFlow/canReceiveNew", params, UserBounsMsgResp.class, hasCouponsHandler);
	}


	/**
	 * 获取用户勋章
	 * */
	private void sendUserMedalRequest() {
		// The progress dialog is shown, and later dismissed, only while the fragment is visible,
		// so a hidden tab does not block the screen.
		if(!isHidden()){
			ProgressUtil.showProgressDialog( activity,activity.getApplicationContext().getString(R.string.loading));
			userInfoRequest.getUserMedal(new JsonCallback<UserMedal>() {

				@Override
				protected void onFinish() {
					super.onFinish();
					if(!isHidden()){
						ProgressUtil.dismissProgressDialog();
					}
				}

				@Override
				protected void onSuccess(UserMedal result) {
					super.onSuccess(result);
					// Reread on every success so a value saved by an earlier visit suppresses the
					// notice.
					isNeedMedal = SharedPreferencesUtil.getSharedPreferences(activity, "sp_need_medal", "0");

					if (result != null) {

						// For example lv 3 displays "Lv 3".
						vUserLevel.setText("Lv " + result.lv);

						ZNJApplication.getInstance().user_medal_vip_cate_id = result.catId;

						// The flag is stored as "1" before the dialog opens, so the notice appears
						// at most once while that preference keeps "1", even though later
						// refreshes keep returning canReceive "1".
						if ("1".equals(result.canReceive) && isNeedMedal.equals("0")) {

							SharedPreferencesUtil.saveSharedPreferences(activity, "sp_need_medal", "1");

							NoticeDialog dialog = new NoticeDialog(activity);
							// The button text, its click handler and the message are set after
							// show(); the handler opens the medal list and then closes the dialog.
							dialog.show();
							dialog.getButton().setText("去看看");
							dialog.getButton().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									startActivity(new Intent(activity, UserMedalListActivity.class));
									dialog.dismiss();
								}
							});
							dialog.setMsg("您当前有可领取勋章");

						}

					}

				}
			});
		}
		
	}

	/**
	 * 获取订单消息请求
	 */
	private void sendOrderMessageRequest() {
		
		HttpRequestUtil.sendHttpGetRequest(activity, "orderApp/statisticsNum", OrderMessageResp.class, orderMsgHandler);
		
	}

	private NetHandler orderMsgHandler = new NetHandler(activity) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			// Type check and null checks mean a malformed reply leaves the three order badges as
			// they were.
			if (msg.obj != null && msg.obj instanceof OrderMessageResp) {
				OrderMessageResp resp = (OrderMessageResp) msg.obj;
				if (resp.message != null) {
					OrderMessage omsg = resp.getMessage();
					if (omsg != null) {
						int order_wxfNum = omsg.getNotComsumeNum();
						int order_dshNum = omsg.getShippingNum();
						int order_dpjNum = omsg.getNotCommentNum();
						
						updateOrderMessage(userinfo_homepage_wxf_msg_text, order_wxfNum);
						updateOrderMessage(userinfo_homepage_dsh_msg_text, order_dshNum);
						updateOrderMessage(userinfo_homepage_dpj_msg_text, order_dpjNum);
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}

	};
	private TextView userinfo_homepage_wxf_msg_text;
	private TextView userinfo_homepage_dsh_msg_text;
	private TextView userinfo_homepage_dpj_msg_text;
	private TextView vUserLevel;
	private TextView userinfo_homepage_coupons_topright_text;

	/**
	 * Draws one order-count badge: 7 gives "7" on userinfo_msg_icon, 12 gives "12" on the
	 * corner_red_d7010d_msg background, and 0 or a negative count hides the badge.
	 */
	private void updateOrderMessage(TextView textview, int orderStatusNum) {

		if(orderStatusNum > 0){
			textview.setVisibility(View.VISIBLE);
			textview.setText(""+orderStatusNum);
			
			if(orderStatusNum < 10){
				textview.setBackgroundResource(R.drawable.userinfo_msg_icon);
			} else {
				textview.setBackgroundResource(R.drawable.corner_red_d7010d_msg);
			}
		} else {
			textview.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 获取消息提示
	 */
	private void sendMessageNoReadRequest() {
		
		// Only success changes grid item 0; a failed call leaves the badge and has_msg_flag
		// untouched.
		userInfoRequest.hasNotRedItem(new JsonCallback<HasNotReadItem>() {

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(HasNotReadItem result) {
				super.onSuccess(result);


				/*** 消息未读 */
				userHomepageGridViewItemList.get(0).topRightText = "";
				userHomepageGridViewItemList.get(0).isTopRightTextShow = false;

				if (result != null) {
					// Any value other than empty or "0" counts as unread, so both "1" and "5" set
					// the flag.
					if(StringUtil.isEmpty(result.getHasNotRead()) || "0".equals(result.getHasNotRead())){
						/*** 消息 */
						has_msg_flag = false;
					}else  {
						userHomepageGridViewItemList.get(0).isTopRightTextShow = true;
						/*** 消息 */
						has_msg_flag = true;
					}

					showRedSign();
					adapter.notifyDataSetChanged();
				}
			}

		});

	}

	/**
	 * 是否有对电台有新评论
	 */
	private void sendFmHasNewComment() {
		// This and the community check below each show a progress dialog that their onFinish
		// closes.
		ProgressUtil.showProgressDialog( activity,getResources().getString(R.string.loading), false);
		
		String url = "bcComment/hasNewComment";

		userInfoRequest.issueHasNewComment(url,new JsonCallback<HasNewCommentItem>() {

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(HasNewCommentItem result) {
				super.onSuccess(result);

				// A null result returns before anything changes, so the radio flag and the
				// application's fmHasNewComemnt keep their previous values.
				if (result != null) {

					// Defaults to "0" when the field is empty; the flag turns on only for exactly
					// "1".
					String  hasNewComment = "0";
					if (result != null) {

						if(!StringUtil.isEmpty(result.getHasNewComment())){
							hasNewComment = result.getHasNewComment();
						}
						ZNJApplication.getInstance().fmHasNewComemnt = hasNewComment;
					}

					fm_has_new_comment = false;
					if(hasNewComment.equals("1")){
						fm_has_new_comment = true;
					}

					handleNewComment();

				}

			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);
			}
		});

	}

	/**
	 * 是否有对社区有新评论
	 */
	private void sendSqHasNewComment() {
		ProgressUtil.showProgressDialog( activity,getResources().getString(R.string.loading), false);
		
		String url ="sqComment/hasNewComment";

		userInfoRequest.issueHasNewComment(url,new JsonCallback<HasNewCommentItem>() {

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(HasNewCommentItem result) {
				super.onSuccess(result);
				 
				// Unlike the radio check, a null result still goes on with "0", clearing the
				// community flag and redrawing.
				String  hasNewComment = "0";
				if (result != null) {

					if(!StringUtil.isEmpty(result.getHasNewComment())){
						hasNewComment = result.getHasNewComment();
					}
					ZNJApplication.getInstance().forumHasNewComment = hasNewComment;
				}

				forum_has_new_comment = false;
				if(hasNewComment.equals("1")){



					forum_has_new_comment = true;
				}

				handleNewComment();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);
			}
		});

	}

	/**
	 * Grid item 1 shares one badge between the radio and community checks, so it stays lit while
	 * either flag is true.
	 */
	private void handleNewComment() {

			if(forum_has_new_comment || fm_has_new_comment){

				userHomepageGridViewItemList.get(1).isTopRightTextShow = true;

			} else {
				userHomepageGridViewItemList.get(1).isTopRightTextShow = false;

			}

		showRedSign();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Casts the host to MainActivity, so this fragment must live inside that activity. For
	 * example, only has_coupon_flag true still shows the dot and sets show_red to true.
	 */
	private void showRedSign() {

		if(has_coupon_flag || has_msg_flag || forum_has_new_comment || fm_has_new_comment){

			((MainActivity)activity).showRedView(true);

			ZNJApplication.getInstance().show_red = true;

		} else {

			((MainActivity)activity).showRedView(false);

			ZNJApplication.getInstance().show_red = false;
		}

	}

	/**
	 * 显示用户信息
	 * 
	 */
	private void showUserInfo() {
		// A logged-in user with no head image URL keeps whatever picture the icon already shows;
		// only the logged-out branch resets it to the default.
		if(!StringUtil.isEmpty(ZNJApplication.getInstance().uid)){
			userinfoName.setText(ZNJApplication.getInstance().username);
			UserItem userItem = LoginUtil.getLoginInfo(activity);
			if(userItem !=null && !(StringUtil.isEmpty(userItem.getHeadImageUrl()))){
				ImageLoader.getInstance().displayImage(userItem.getHeadImageUrl(), userinfoIcon, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			}
		}else {
			userinfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
			userinfoName.setText("您还未登录");
		}
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// All nine entries are gated on login.
		if (LoginUtil.isLogin(activity, true)) {
			Intent intent = new Intent();
			switch (position) {
			case 0://消息
				//跳转到消息界面
				intent.setClass(activity, UserNewsMainActivity.class);
				break;
			case 1://我的话题
				intent.setClass(activity, UserIssueActivity.class);
				break;
			case 2://消费券
				intent.setClass(activity, UserInfoCouponListActivity1.class);
				break;
			case 3://收藏
				intent.setClass(activity, CollectActivity.class);
				break;
			case 4://扫码支付
				intent.setClass(activity, CaptureActivity.class);
				break;
			case 5: //实名认证
				// Opens its activity from the response callback instead of through the intent
				// below.
				sendHasAuthRequest(activity);
				break;
			case 6://我的业务
				intent.setClass(activity, UserMedalOrderListActivity.class);
				break;
			case 7://勋章
				intent.setClass(activity, UserMedalListActivity.class);
				break;
			case 8://分享"在哪底"
				if(actionSheet != null){
				}
				// This fragment is both the selection and cancel listener, so choices reach
				// onClick(int) and back presses reach onCancel.
				actionSheet.showSheet(activity, this, this).setCanceledOnTouchOutside(true);
				break;
			default:
				break;
			}
			// Cases 5 and 8 arrive here with an intent naming no class; whatever startActivity
			// throws is caught and dropped.
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	//是否显示的状态的改变，hidden true表示隐藏  false 表示显示
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible; hiding triggers nothing.
		if(!hidden){
			showUserInfo();
			sendRequest();
		}
	};

	//从其他页面返回后刷新数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Ignores requestCode and resultCode, so every return from an activity started for a
		// result reloads all state.
		sendRequest();
		showUserInfo();
	}
	
	
	/**
	 * 绑定手机状态请求
	 */
	private void sendhasBindRequest() {
		// A non-empty reply other than "0" is taken as the bound phone number and stored;
		// otherwise only the hasBind flag is cleared.
		userInfoRequest.hasBindPhone(new JsonCallback<String>() {

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);

				if(!StringUtil.isEmpty(result) && !"0".equals(result)){
					bindPhone(result);
				} else {
					ZNJApplication.getInstance().hasBind = false;
				}
			}

		});
		
	}
	
	/**
	 * Saves the number in the "userinfo_preference" file with a synchronous commit, then copies it
	 * into the login item and the application's phone, loginUserItem and hasBind fields.
	 */
	private void bindPhone( String bindString) {
		/*** 当前登录人是否绑定过手机 */
		SharedPreferences sp = activity.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putString("phone", bindString);
		spe.commit();
		UserItem userItem = LoginUtil.getLoginInfo(activity);
		userItem.setTelphone(bindString);
		ZNJApplication.getInstance().phone = bindString;
		ZNJApplication.getInstance().loginUserItem = userItem;
		ZNJApplication.getInstance().hasBind = true;
	}

	@Override
	public void onClick(View v) {
		// Profile edit, icon and settings are started for a result so their return refreshes the
		// page through onActivityResult; the order and wallet entries use plain startActivity and
		// trigger no refresh.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.fragment_userinfo_edit_ll:

			// Both profile entries require login; the settings entry below opens without a check.
			if(LoginUtil.isLogin(activity, null)){

				intent.setClass(activity, UserInformationActivity.class);
				startActivityForResult(intent, 0);
			}

			break;
		case R.id.fragment_userinfo_setting_ll:
			intent.setClass(activity, UserSetupActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.userinfo_icon:

			if(LoginUtil.isLogin(activity, null)){
				intent.setClass(activity, UserInformationActivity.class);
				startActivityForResult(intent, 0);
			}

			break;

		case R.id.ll_common_bottom_1:
			((MainActivity)activity).initFragment();

		case R.id.fragment_userinfo_order_all_ll:
			//跳转到全部状态
			intent.setClass(activity, UserOrderQueryNewActivity.class);
			// No currentItemNum extra is sent for the all-orders entry.
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_wxf_ll:
			//跳转到未消费
			intent.setClass(activity, UserOrderQueryNewActivity.class);
			// The tab numbers follow the counts shown on each badge: 1 unconsumed, 2 shipping, 3
			// not commented, 4 returned.
			intent.putExtra("currentItemNum", 1);
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_dsh_ll:
			//跳转到待收货
			intent.setClass(activity, UserOrderQueryNewActivity.class);
			intent.putExtra("currentItemNum", 2);
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_dpj_ll:
			intent.setClass(activity, UserOrderQueryNewActivity.class);
			intent.putExtra("currentItemNum", 3);
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_yth_ll:
			//跳转到已退货
			intent.setClass(activity, UserOrderQueryNewActivity.class);
			intent.putExtra("currentItemNum", 4);
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_balance_ll:
			intent.setClass(activity, UserBalanceActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_coupon_ll:
			intent.setClass(activity, UserCouponsListActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_userinfo_bouns_ll:
			intent.setClass(activity, UserBounsListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

    /**
     * itemText and imageID are parallel arrays paired by index and must keep the same length and
     * order; every item starts with its badge hidden and empty.
     */
    private void initGridView(){
        String itemText[] = new String[]{"消息", "我的话题", "消费券","收藏", "扫码支付","实名认证",
				"我的业务","勋章","分享\"在哪底\""};

        int imageID[] = new int[]{R.drawable.userinfo_homepage_message, R.drawable.userinfo_homepage_issue
				, R.drawable.userinfo_homepage_consumption_coupon,R.drawable.userinfo_homepage_collection,
                R.drawable.userinfo_homepage_scan,R.drawable.userinfo_auth_icon,R.drawable.userinfo_homepage_mymedal,
                R.drawable.userinfo_homepage_medal,R.drawable.userinfo_homepage_share};
        
        for (int i = 0; i < itemText.length; i++) {
            UserHomepageGridViewItem item = new UserHomepageGridViewItem();
            item.imageID = imageID[i];
            item.itemText = itemText[i];
            item.isTopRightTextShow = false;
            item.topRightText = "";
            userHomepageGridViewItemList.add(item);
        }
    }

	/*** 
	 * 点击后退事件
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Closes the share sheet when it is cancelled.
		dialog.dismiss();
	}

	/*** 
	 * 点击不同的Item事件
	 * */
	@Override
	public void onClick(int whichButton) {
		// The index passed to shareToWeixin equals the chosen button: 0 for a WeChat friend, 1 for
		// the moments feed. Case 1 does not set shareTitle, so the title already held by
		// MainActivity is used.
		switch (whichButton) {
		//点击微信好友
		case 0:
			((MainActivity)activity).url = "http://www.share-site.example/ext/wap/zld/index.htm";
			((MainActivity)activity).shareTitle = getResources().getString(R.string.znj_share_title);
			((MainActivity)activity).shareContent = getResources().getString(R.string.znj_share_content);
			((MainActivity)activity).shareToWeixin(0);
			break;
		//点击微信朋友圈
		case 1:
			((MainActivity)activity).url = "http://www.share-site.example/ext/wap/zld/index.htm";
			((MainActivity)activity).shareContent = getResources().getString(R.string.znj_share_content);
			((MainActivity)activity).shareToWeixin(1);
			break;
		default:
			break;
		}
	}


    /**
     * Opens the next screen from the reply, using the caller's context: "0" leads to the real-name
     * form, "1" to the result screen with errCode "200", and any other value opens nothing.
     */
    public void sendHasAuthRequest(final Context mContext){
		userInfoRequest.hasAuth(new JsonCallback<AuthRealNameItem>() {

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(AuthRealNameItem result) {
				super.onSuccess(result);

				if(result != null){
					String authStr = result.getHasAuthentication();
					if("0".equals(authStr)){
                        Intent intent = new Intent(mContext, AuthRealNameActivity.class);
                        intent.putExtra("noNext", true);
						mContext.startActivity(intent);
					}else if("1".equals(authStr)){
						  Intent intent = new Intent(mContext, AuthRealResultActivity.class);
						  intent.putExtra("noNext", true);
						  intent.putExtra("errCode", "200");
						  mContext.startActivity(intent);
					}
				}
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				// Code 11002 shows the monthly limit notice in a dialog; every other error is
				// shown as a short toast with the server message.
				if (code == 11002){
					NoticeDialogUtil.showNoticeDialog(mContext, "您本月可认证次数已用完，请下月再进行认证。", "确定", true, null);
				}else {
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});

    }

}
