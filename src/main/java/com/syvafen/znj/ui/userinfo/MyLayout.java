/*
 * Builds the personal-center panel from three grids that are filled after inflation: a navigation
 * grid, an order-status grid and a fiscal grid. Each tile comes from a pair of title and drawable
 * arrays. A tile tap maps its index to an activity through the class tables, or, for order
 * statuses, to a tab number with an offset. Two navigation slots instead run a real-name check
 * request or open a share action sheet, with the layout acting as that sheet's listener. The
 * public show* methods put badges or counts on tiles by index, so they work only after inflation
 * has filled the grids.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AuthRealNameItem;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.newforum.UserIssueActivity;
import com.syvafen.znj.ui.refund.AuthRealNameActivity;
import com.syvafen.znj.ui.refund.AuthRealResultActivity;
import com.syvafen.znj.ui.reward.activity.LpdhActivity;
import com.syvafen.znj.ui.scancode.CaptureActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.collect.CollectActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserBounsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserCouponsListActivity;
import com.syvafen.znj.ui.userinfo.coupon.UserInfoCouponListActivity1;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalOrderListActivity;
import com.syvafen.znj.ui.userinfo.news.UserNewsMainActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryNewActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ShareUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.BoxGridLayout;
import com.syvafen.znj.widget.bottombar.BubbleTextView;
import com.syvafen.znj.widget.view.ActionSheet;

public class MyLayout extends LinearLayout implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Indexed by navigation tile position. Slots 5 and 8 are null because NavigationListener
	 * handles those positions itself and never looks them up here.
	 */
	private static final Class<?>[] NAVIGATION_CLAZZ = {
			UserNewsMainActivity.class, // 消息中心
			UserIssueActivity.class, // 我的帖子
			UserInfoCouponListActivity1.class, // 优惠券
			CollectActivity.class, // 我的收藏
			CaptureActivity.class, // 扫一扫
			null, // 实名认证
			UserMedalOrderListActivity.class,
			UserMedalListActivity.class, // 我的勋章
			null };   // 分享

	/**
	 * Indexed by fiscal tile position, so tapping tile 1 opens LpdhActivity. FiscalClickListener
	 * reads this table with the tapped index.
	 */
	private static final Class<?>[] FISCAL_CLAZZ = { UserBalanceActivity.class, // 零钱
			LpdhActivity.class,
			UserCouponsListActivity.class, // 代金券
			UserBounsListActivity.class
	};

	/**
	 * A real-name check error with this code gets a notice dialog in onError instead of a toast.
	 */
	private final int AUTH_ERROR_CODE = 11002;

	private LayoutInflater mLayoutInflater;
	private BoxGridLayout mBoxGridOrderStatus;
	private BoxGridLayout mBoxGridFiscal;
	private BoxGridLayout mBoxGridNavigation;

	private UserInfoRequest mRequest;

	private ActionSheet mActionSheet;
	private ShareUtil mShareUtil;

	public MyLayout(Context context) {
		this(context, null);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both XML constructors run init, so the inflater and helpers exist before onFinishInflate
		// builds tiles with them.
		init(context);
	}

	public MyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mActionSheet = new ActionSheet();
		mLayoutInflater = LayoutInflater.from(context);
		mRequest = new UserInfoRequest();
		mShareUtil = ShareUtil.getInstance();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The grids are XML children and can be found only once inflation finishes. initView must
		// run first because setUpView fills the fields it assigns.
		initView();
		setUpView();
	}

	private void setUpView() {
		populateNavigationMenu();
		populateMenu(mBoxGridOrderStatus, R.array.my_order_status_names,
				R.array.my_order_status_drawableIds,
				new OrderStatusClickListener());
		populateMenu(mBoxGridFiscal, R.array.my_fiscal_names,
				R.array.my_fiscal_drawableIds, new FiscalClickListener());
	}

	private void initView() {
		mBoxGridOrderStatus = (BoxGridLayout) findViewById(R.id.my_order_status_layout);
		mBoxGridFiscal = (BoxGridLayout) findViewById(R.id.my_fiscal_layout);
		mBoxGridNavigation = (BoxGridLayout) findViewById(R.id.my_navigation_layout);

		// Opens the order list with no tab extra, unlike OrderStatusClickListener, which sets
		// currentItemNum.
		findViewById(R.id.my_query_all_order).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Context context = getContext();
						context.startActivity(new Intent(context,
								UserOrderQueryNewActivity.class));
					}
				});
	}

	private void populateMenu(BoxGridLayout gridlayout, int titlesId,
			int arrResIds, ClickListener listener) {
		// Resolves the title array and hands off to the String[] overload.
		String[] titles = getResources().getStringArray(titlesId);
		populateMenu(gridlayout, titles, arrResIds, listener);
	}

	private void populateMenu(BoxGridLayout gridlayout, String[] titles,
			int arrResIds, ClickListener listener) {
		Resources res = getResources();
		TypedArray a = res.obtainTypedArray(arrResIds);
		int len = a.length();
		// Tiles are built only when the drawable and title arrays have equal length. On a mismatch
		// the grid stays empty.
		if (len == titles.length) {
			for (int i = 0; i < len; i++) {
				// Each order or fiscal tile is the BubbleTextView itself, which is why
				// showUnreadOrderCount and showUnReadCoupons cast grid children directly.
				BubbleTextView view = (BubbleTextView) mLayoutInflater.inflate(
						R.layout.my_menu_layout, null);
				// An entry that is not a resource falls back to the default message drawable.
				int resId = a.getResourceId(i,
						R.drawable.userinfo_homepage_message);
				view.setDrawable(res.getDrawable(resId));
				view.setText(titles[i]);
				// Copied into a final local so each click listener reports its own tile index.
				final int position = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClick(position);
						}
					}
				});
				gridlayout.addView(view);
			}
			a.recycle();
		}
	}

	/*
	 * 个人中心-快捷功能模块
	 */
	public void populateNavigationMenu() {
		// The tile count comes from the drawable array, not the title array.
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		Resources res = getResources();
		String[] titles = res.getStringArray(R.array.my_navigation_titles);
		TypedArray a = res.obtainTypedArray(R.array.my_Navigation_drawerIds);
		int len = a.length();
		for (int index = 0; index < len; index++) {
			// Unlike in populateMenu, the tile root is the inflated layout, with the
			// BubbleTextView inside it. showUnreadMsgForGrid and showUnUseCouponsNum read it back
			// as child 0 of a LinearLayout.
			View view = layoutInflater.inflate(R.layout.my_navigation_layout,
					null);
			BubbleTextView bubbleTextView = (BubbleTextView) view
					.findViewById(R.id.bubble_textview);
			bubbleTextView.setDrawable(getResources().getDrawable(
					a.getResourceId(index,
							R.drawable.userinfo_homepage_message)));
			bubbleTextView
					.setText(index < titles.length ? titles[index] : "\u5206\u4eab\"\u5728\u5a04\u5e95\"");
			view.setOnClickListener(new NavigationListener(index));
			mBoxGridNavigation.addView(view);
		}
		a.recycle();
	}

	/**
	 * Acts on a navigation tap only when LoginUtil.isLogin passes with its second argument true.
	 * Position 5 starts the real-name check, position 8 opens the share sheet, and any other index
	 * opens NAVIGATION_CLAZZ at that index; for example, 3 opens CollectActivity.
	 */
	class NavigationListener implements View.OnClickListener {

		private int position;

		public NavigationListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (LoginUtil.isLogin(getContext(), true)) {
				switch (position) {
				case 5:
					sendHasAuthRequest(getContext());
					break;
				case 8:
					// The layout passes itself as both the selection and the cancel listener, so
					// its onClick(int) and onCancel handle the sheet.
					mActionSheet.showSheet(getContext(), MyLayout.this,
							MyLayout.this).setCanceledOnTouchOutside(true);
					break;
				default:
					Context context = getContext();
					context.startActivity(new Intent(context,
							NAVIGATION_CLAZZ[position]));
					break;
				}
			}
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public void onClick(int whichButton) {
		Context context = getContext();
		switch (whichButton) {
		case 0:
			mShareUtil.shareToWeChatSession(
					"http://www.share-site.example/ext/wap/zld/index.htm",
					context.getString(R.string.znj_share_title),
					context.getString(R.string.znj_share_content), null);
			break;
		case 1:
			mShareUtil.shareToWeChatTimeline(
					"http://www.share-site.example/ext/wap/zld/index.htm",
					context.getString(R.string.znj_share_content));
			break;
		default:
			break;
		}
	}
	
	public void sendHasAuthRequest(final Context mContext) {
		// The progress dialog opened here is closed in the callback's onFinish.
		ProgressUtil
				.showProgressDialog(mContext, mContext.getString(R.string.loading), false);
		mRequest.hasAuth(new JsonCallback<AuthRealNameItem>() {

			@Override
			protected void onFinish() {
				super.onFinish();

				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(AuthRealNameItem result) {
				skipToRealNameActivity(result, mContext);
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				// After the callback's own error handling, hands the code and message to the outer
				// onError for the dialog or toast.
				MyLayout.this.onError(code, errorMsg, mContext);
			}
		});
	}
	
	/**
	 * Routes on the string hasAuthentication flag. "0" opens the real-name form, "1" opens the
	 * result screen with errCode "200", and an empty or any other value opens nothing.
	 */
	private void skipToRealNameActivity(AuthRealNameItem result, Context mContext) {
		String authStr = result.getHasAuthentication();
		if (!StringUtil.isEmpty(authStr)) {
			if ("0".equals(authStr)) { // 还没有进行实名认证
				Intent intent2 = new Intent(mContext,
						AuthRealNameActivity.class);
				intent2.putExtra("noNext", true);
				mContext.startActivity(intent2);
			} else if ("1".equals(authStr)) { // 已经进行了实名认证
				Intent intent2 = new Intent(mContext,
						AuthRealResultActivity.class);
				intent2.putExtra("noNext", true);
				intent2.putExtra("errCode", "200");
				mContext.startActivity(intent2);
			}
		}
	}
	
	private void onError(int code, String errorMsg, Context mContext) {
		// Code 11002 gets a notice dialog. Any other code gets a short toast with the server
		// message, or the network error text when that message is empty.
		if (AUTH_ERROR_CODE == code) {
			NoticeDialogUtil.showNoticeDialog(mContext,
					mContext.getString(R.string.my_real_name_authentication_error),
					mContext.getString(R.string.ok), true, null);
		} else {
			Toast.makeText(mContext,
					StringUtil.isEmpty(errorMsg) ? mContext.getString(R.string.network_error)
							: errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 个人中心-小红点
	 */
	public void showUnreadMsgForGrid(int position, boolean isShow) {
		// Positions at or beyond the child count are ignored.
		if (position < mBoxGridNavigation.getChildCount()) {
			LinearLayout ll = (LinearLayout) mBoxGridNavigation
					.getChildAt(position);
			BubbleTextView bubbleTextView = (BubbleTextView) ll.getChildAt(0);
			bubbleTextView.setPoint(isShow);
		}
	}

	/**
	 * 个人中心-优惠券
	 */
	public void showUnUseCouponsNum(int number) {
		// Targets navigation tile 2, the coupon entry in NAVIGATION_CLAZZ.
		LinearLayout ll = (LinearLayout) mBoxGridNavigation.getChildAt(2);
		BubbleTextView bubbleTextView = (BubbleTextView) ll.getChildAt(0);
		bubbleTextView.setData(10, number);
	}

	public void showUnreadOrderCount(int position, int count) {
		// Uses the same bound check as showUnreadMsgForGrid, but here the order tiles are
		// BubbleTextViews themselves.
		if (position < mBoxGridOrderStatus.getChildCount()) {
			BubbleTextView textView = (BubbleTextView) mBoxGridOrderStatus
					.getChildAt(position);
			textView.setData(10, count);
		}
	}

	public void showUnReadCoupons(boolean isShow) {
		// Fiscal tile 2 is the one that opens UserCouponsListActivity.
		BubbleTextView bubbleTextView = (BubbleTextView) mBoxGridFiscal
				.getChildAt(2);
		bubbleTextView.setPoint(isShow);
	}

	/**
	 * Tile callback given the tapped index. populateMenu calls it only when it is non-null.
	 */
	interface ClickListener {
		void onClick(int position);
	}

	class FiscalClickListener implements ClickListener {

		@Override
		public void onClick(int position) {
			Context context = MyLayout.this.getContext();
			context.startActivity(new Intent(context,
					FISCAL_CLAZZ[position]));
		}

	}

	class OrderStatusClickListener implements ClickListener {

		@Override
		public void onClick(int position) {
			Context context = MyLayout.this.getContext();
			Intent intent = new Intent(context, UserOrderQueryNewActivity.class);
			// The tab number is the tile index plus 2, so the first order-status tile opens tab 2.
			intent.putExtra("currentItemNum", position + 2);
			context.startActivity(intent);
		}

	}
}
