/*
 * Shows one type of coupon list in a pull-to-refresh ListView, fetched ten at a time from
 * ecsCouponFlow/list, and lets the user claim a claimable coupon by tapping it. A constructor that
 * takes a type runs init, which builds the two NetHandlers, inflates the layout, attaches the
 * adapter over the shared coupons list and wires the listeners. requestData then sends the first
 * page once. Pulling down resets currentPage to 1 and pulling up increments it; the list handler
 * clears coupons on page 1, appends on later pages and steps the page back on failure. A
 * successful claim shows a dialog, and after one second handler2 closes it and reloads.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.cheap.adapter.GoodCouponListAdapter;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.DiscountListActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the constructors that take a type run init; the two AttributeSet constructors store just
 * the context, so views, handlers and adapter stay null until something else builds them.
 */
public class UserCouponsView extends LinearLayout implements AdapterView.OnItemClickListener {

	// 视图控件
	/** 优惠券下拉刷新列表 */
	private PullToRefreshListView mPullToRefreshListView;
	/** listview */
	private ListView mListView;
	/** 暂无数据视图 */
	private RelativeLayout vNoDataLayout;
	/** 暂无数据文本 */
	private TextView vNoDataTextView;
	private Context context;

	/**
	 * Supplied from outside through setUser_coupon_bt; when couponType is 1, the list handler
	 * restyles it and toggles its clickability by whether any coupon loaded, so it must be set
	 * before a type 1 reply arrives.
	 */
	private Button user_coupon_bt;

	/** 适配器 */
	private GoodCouponListAdapter adapter;
	/** 网络请求处理 */
	private NetHandler handler;
	/** 当前页数 */
	private int currentPage = 1;
	/** 优惠券列表实体 */
	private List<UserCouponItem> coupons = new ArrayList<UserCouponItem>();
	/** 是否初始化数据 */
	private boolean isInitData;
	private View.OnClickListener couponListener;
	/** 优惠券类型 1是可领取优惠券 2是可用优惠券 3是已使用优惠券 */
	private int couponType;
	private NetHandler receiveHandler;
	private PayPasswordDialog dialog;
	private boolean isShowSelect = false;
	private String goodid;
	private int goodCount;
	/**
	 * Sent as goodsType on every list request; it stays -1 unless the goods form of requestData
	 * sets it.
	 */
	private int goodType = -1;  //默认-1
	/**
	 是否不跳转商品详情
	 */
	private boolean isNoToGoodDetail = false;

	private View.OnClickListener onReceiverListener;

	private void initHandler() {
		handler = new NetHandler(context) {

			@Override
			public void handleMessage(Message msg) {
				// Runs for every reply, so the loading dialog and the refresh spinner stop
				// whatever the outcome.
				ProgressUtil.dismissProgressDialog();
				if (null != mPullToRefreshListView) {
					mPullToRefreshListView.onRefreshComplete();
				}
				super.handleMessage(msg);
				// A network error or timeout reaches neither onSuccess nor onFailed.
				if ((msg.what == 500 || msg.what == 2000) && currentPage > 1) {
					currentPage--;
				}
			}

			@Override
			public void onSuccess(Message msg) {
				if (msg.obj != null) {
					UserCouponsResp resp = (UserCouponsResp) msg.obj;
					// Page 1 replaces the list and tells the adapter to reset its view holders,
					// while later pages append: page 2 with 10 items grows a 10-item list to 20.
					if (currentPage == 1) {
						coupons.clear();
						clear_viewholder_flag = true;
					} else {
						clear_viewholder_flag = false;
					}
					if (null != resp.list) {
						coupons.addAll(resp.list);
					}

					// Hidden first and shown again only if the merged list is empty; the default
					// text covers type 2, and types 3 and 1 replace it.
					vNoDataLayout.setVisibility(View.GONE);
					if (coupons.isEmpty()) {
						vNoDataLayout.setVisibility(View.VISIBLE);
						vNoDataTextView.setText("暂无可使用的优惠券");
						if (3 == couponType) {
							vNoDataTextView.setText("暂无已使用的优惠券");
						} else if (1 == couponType) {
							vNoDataTextView.setText("暂无可领取的优惠券");
							Bitmap bitMap = ImageUtil.readBitMap(R.drawable.common_new_red_corner_gray_bg_1000);
							user_coupon_bt.setBackgroundDrawable(new BitmapDrawable(bitMap));
							user_coupon_bt.setClickable(false);
						}

					} else {
						if (1 == couponType) {
							Bitmap bitMap = ImageUtil.readBitMap(R.drawable.common_new_red_corner_bg_1000);
							user_coupon_bt.setBackgroundDrawable(new BitmapDrawable(bitMap));
							user_coupon_bt.setClickable(true);
						}
					}

					adapter.setViewHodlerFlag(clear_viewholder_flag);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				// Undoes the pull-up increment so the next pull-up asks for the same page again;
				// page 1 is never lowered.
				if (currentPage > 1) {
					currentPage--;
				}
				Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
			}

		};

		receiveHandler = new NetHandler(context) {

			@Override
			public void handleMessage(Message msg) {

				ProgressUtil.dismissProgressDialog();
				super.handleMessage(msg);
			}

			@Override
			public void onSuccess(Message msg) {
				// The server message becomes the dialog text; a dialog that is already showing is
				// kept and keeps its old text.
				CommonResp resp = (CommonResp) msg.obj;
				String errMsg = resp.getMsg();
				if (null == dialog || !dialog.isShowing()) {
					dialog = new PayPasswordDialog(context, errMsg);
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
				// The delayed message runs after this method returns, so the reset of currentPage
				// to 1 below makes handler2's reload replace the list.
				handler2.sendEmptyMessageDelayed(0, 1000);

				currentPage = 1;
				if(onReceiverListener!=null){
					// The listener is called with a null view, so receivers must not use the
					// argument.
					onReceiverListener.onClick(null);
				}


			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				// These error codes pass the server message to CommonAdUtil screens instead of
				// showing a toast.
				if ("30018".equals(errCode)) {
					CommonAdUtil.toUserMedalsActivity(context, errMsg);
				} else if ("30016".equals(errCode)) {
					CommonAdUtil.toAuthUserRealName(context, errMsg);
				} else if ("30017".equals(errCode)) {
					CommonAdUtil.toUserSignActivity(context, errMsg);
				} else {
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void initAdapter() {
	  // isShowSelect is read only here, which is why the four-argument constructor assigns it
	  // before calling init.
	  adapter = new GoodCouponListAdapter(context, isShowSelect);
	  adapter.setType(couponType);
	  adapter.setList(coupons);
	  mListView.setAdapter(adapter); 
	}

	private void bindLisetenr() {
		// 提供ListView下拉刷新/上拉加载更多功能的可继承View
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新数据
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A page 1 request clears coupons on success; couponListener is also called, with
				// a null view, so the owner can refresh along with the list.
				currentPage = 1;
				sendRequest();
				if (null != couponListener) {
					couponListener.onClick(null);
				}
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				sendRequest();
			}

		});
		// Type 3 lists get no item click handling.
		if (1 == couponType || 2 == couponType) {
		  mListView.setOnItemClickListener(this);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
	  inflate(context, R.layout.good_coupons_list, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_good_coupons);
		mListView = mPullToRefreshListView.getRefreshableView();
		vNoDataLayout = (RelativeLayout) findViewById(R.id.rel_empty);
		vNoDataTextView = (TextView) vNoDataLayout.findViewById(R.id.empty_tv);
	}

	/**
	 * 发送优惠券列表请求
	 */
	public void sendRequest() {
		// Every request shows the progress dialog that the list handler's handleMessage dismisses.
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("goodsType",goodType);
		// goodsId and goodsnum are sent only together, and only when a goods id came through
		// requestData.
		if (!StringUtil.isEmpty(goodid)){
			params.put("goodsId", goodid);
			params.put("goodsnum", goodCount);
		}
		params.put("type", couponType);
		params.put("currentPage", currentPage);
		params.put("pageSize", 10);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsCouponFlow/list", params, UserCouponsResp.class, handler);
	}

	public UserCouponsView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  this.context = context;
	}

	public UserCouponsView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  this.context = context;
	}
	
	public UserCouponsView(Context context, int type) {
	  super(context);
	  this.context = context;
	  init(type);
	}

	public UserCouponsView(Context context, int type, boolean isShowSelect) {
	  super(context);
	  this.context = context;
	  this.isShowSelect = isShowSelect;
	  init(type);
	}
	
	public void setUser_coupon_bt(Button user_coupon_bt) {
		this.user_coupon_bt = user_coupon_bt;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Order matters: handlers must exist before any request, views before the adapter is attached
	 * to mListView, and the adapter before bindLisetenr or setListener use it.
	 */
	private void init(int type) {
	  couponType = type;
	  initHandler();
	  initViews();
	  initAdapter();
	  bindLisetenr();
	}

	public void requestData() {
		if(!isInitData){
			sendRequest();
		}
		isInitData = true;
	}

	/**
	 * The goods filters are stored on every call, but only the first call sends; on later calls
	 * they take effect at the next refresh.
	 */
	public void requestData(String goodid, int goodsCount, int goodType) {
		this.goodid = goodid;
		this.goodCount = goodsCount;
		this.goodType = goodType;
		if(!isInitData){
			sendRequest();
		}
		isInitData = true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// 列表有下拉刷新头部，位置减一
			position -= 1;
			// A tap on the refresh header gives -1 here; get then throws into the catch below, so
			// the tap does nothing.
			String couponId = coupons.get(position).getCouponId();
			if (1 == couponType) {
				sendReceiveRequest(couponId);
			} else if(2 == couponType){ //商品详情 可用优惠券 点击到商品列表页
				// Routes by the coupon's own type string: 1 opens goods detail, 2 a category page
				// in the in-app browser, 3 the discount list for the category. isNoToGoodDetail
				// blocks all three.
				if ("1".equals(coupons.get(position).getType())&& !isNoToGoodDetail) {
					Intent intent = new Intent(context, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", coupons.get(position).getGoodsId());
					context.startActivity(intent);
				} else if ("2".equals(coupons.get(position).getType())&& !isNoToGoodDetail) {
					String catId = coupons.get(position).getCatId();
					String linkUrl = "https://app.example/siteapp/benefitGoodApp/seconeCategory?page=1&ppp=20&parentId=" + catId ;
					boolean isLinkUrlEmpty = StringUtil.isEmpty(linkUrl);
					if (!isLinkUrlEmpty) {
						Intent intent = new Intent();
						intent.setClass(context, XweiBrowerActivity2.class);
						intent.setData(Uri.parse(linkUrl));
						intent.putExtra("flag", "load");
						context.startActivity(intent);
					}
				} else if ("3".equals(coupons.get(position).getType())&& !isNoToGoodDetail) {
					String itemId = coupons.get(position).getCatId();
					Intent intent = new Intent(context,DiscountListActivity.class);
					intent.putExtra("cateId", itemId);
					intent.putExtra("cateList", 1);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {

		}

	}
	/**
	 * 领取优惠券
	 * @param id
	 */
	private void sendReceiveRequest(String id){
		ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The claim is posted with the application-wide uid, and its reply goes to receiveHandler
		// rather than the list handler.
		params.put("uid", ZNJApplication.getInstance().uid);
		params.put("couponId", id);
		HttpRequestUtil.sendHttpPostRequest(context, "ecsCouponFlow/save", params, CommonResp.class, receiveHandler);
	}

	/**
	 * Bound to the looper of the constructing thread; each message closes the claim dialog and
	 * reloads using the current page.
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (null != dialog) {
				dialog.dismiss();
			}
			sendRequest();

		}
	};
	/**
	 * Set by onSuccess only for page 1 and passed to the adapter so it resets its view holders.
	 */
	private boolean clear_viewholder_flag = false;


	/**
	 * Must be called after init because it reaches the adapter; the same listener also hears
	 * pull-down refreshes.
	 */
	public void setListener(View.OnClickListener listener) {
		this.couponListener = listener;
		adapter.setOnClickListener(listener);
		
	}

	/**
	 * Only one receiver is kept, so a later call replaces the earlier one; it is called after each
	 * successful claim.
	 */
	public void addReceiverlistener(View.OnClickListener listener) {
		this.onReceiverListener = listener;

	}

	/**
	 * When true, taps on type 2 coupons open nothing.
	 */
	public void setNoToGoodDetail(boolean noToGoodDetail) {
		isNoToGoodDetail = noToGoodDetail;
	}
}
