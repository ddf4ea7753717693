/*
 * Runs checkout for one group-buy item: it shows price, quantity and discounts, lets the user pick
 * a coupon or red envelopes, and then pays either from the account balance or through one of three
 * bank web flows. CCB_FLAG, set from the incoming PayTypeItem, decides which path the payment
 * button takes and which status query runs afterwards. The balance path goes from a phone-code
 * check (when required) to the password screen, then createGroupOrder, then extrapay. The bank
 * paths create an order, fetch a payment URL and open XweiBrowerActivity2. When it returns, or an
 * AbcSuccessItem event arrives, they query the order and open the success or failure screen.
 */
package com.syvafen.znj.ui.cheap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.AbcSuccessItem;
import com.syvafen.znj.logic.model.AbcUrlItem;
import com.syvafen.znj.logic.model.CCBOrderInfoItem;
import com.syvafen.znj.logic.model.OrderInfoItem;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.UserBounMsgItem;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.model.response.AbcUrlResp;
import com.syvafen.znj.logic.model.response.BOCOrderInfoResp;
import com.syvafen.znj.logic.model.response.BocUrlItem;
import com.syvafen.znj.logic.model.response.BocUrlResp;
import com.syvafen.znj.logic.model.response.CCBOrderInfoResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.OrderInfoResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.logic.request.sub.OrderRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsPayAdapter;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.discount.DiscountBuySuccessActivity;
import com.syvafen.znj.ui.discount.module.CCBReturnResp;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderDetailActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * showPayDetail runs right after super.onCreate and reads both the views and the intent values, so
 * both must already be set by then.
 */
public class CheapGoodsPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView payment_confirm, vBalance, vBonusToast, vCouponsToast, vBonusPrice, vCoupontPrice,
					goods_price, vBalancePrice, goods_count, goods_totalPrice, goods_freight,goods_price_name;
	private View mobileLayout,vGoodPayDetailLayout;
	private MyListView mListView;
	private CheapGoodsPayAdapter mAdapter;
	/**
	 * Order-creation parameters. initParams and sendPwdRequest fill this map, and sendPayRequest
	 * also writes surplus into it; keys stay between attempts because the map is never cleared.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private String goodid;
	private String cateId;
	private String goodids = "";
	private String recids = "";
	private boolean isFromCheap = false;
	private String mBalance = "";
	/**
	 * The spendable balance parsed from the server. It stays at its last value, 0 at first, when
	 * parsing fails, and the payment button compares it with needbalance.
	 */
	private double balance = 0;

	public static final int FROM_SHOPPINGCART = 1;
	public static final int FROM_DISCOUNT = 2;
	private String name = "";
	private String goods_name;
	private String aid = null;
	private String attrid = "";
	private String goodsType ="1";
	private double price = 0;// 商品单价
	private int count = 1;// 用户要购买的商品数量
	private double totalPrice = 0;// 售价*商品数量
	// 优惠券
	public static UserCouponItem selectCoupon;
	// 红包！
	public static List<UserCouponItem> selectBouns = new ArrayList<>();
	/**
	 * Discount amounts read back from SharedPreferences in onResume; changeTotalPrice subtracts
	 * both from totalPrice.
	 */
	private double mCouponMoney = 0;
	private double mBounsMoney = 0;

	private OrderRequest orderRequest;
	private CommonRequest commonRequest;
	private LinearLayout ll_pay_coupons_select_layout;
	private LinearLayout common_left_back;
	private String orderId = "";
	private boolean isFromOrder = false;
	private float usedsurplus = 0f;

	private ArrayList<ShoppingCartItem> goodsData = new ArrayList<>();

	/**
	 * Set only by changeTotalPrice, and only on the balance path when the amount due reaches the
	 * 1000 threshold; while it is true the payment button requires phone and code first.
	 */
	private boolean needVerifyCode = false;

	private ImageView pay_ways_icon_iv;
	private EditText inputPhoneNumber;
	private EditText inputPhoneVerificationCode;
	private Button getVerificationCode;
	private VerifyCodeCount verifyCodeCount;
	/** 支付类型 0余额 1建行 2ABC 3BOC*/
	private int CCB_FLAG = 0;

	private TextView pay_ways_tv;
	/**
	 * Amount still due after discounts, never below 0. getBundle starts it at totalPrice and
	 * changeTotalPrice recomputes it on each resume.
	 */
	private double needbalance;
	private CCBOrderInfoItem ccbOrderItem;

	private boolean isSelectCoupon = false;
	private boolean isSelectBoun = false;
	private int mLastSelectType = 0;

	/**
	 * These values are the ones stored in CCB_FLAG. initViews sets them from the pay id, and
	 * onClick, CCBorderCreatHandler and sendRequestForCCB branch on them.
	 */
	public static final int PAY_FLAG_BLAN = 0;
	public static final int PAY_FLAG_CCB = 1;
	public static final int PAY_FLAG_ABC = 2;
	public static final int PAY_FLAG_BOC = 3;

	/** 支付方式*/
	private PayTypeItem payTypeItem = null;

	public static final String ACTION_NAME="com.znj.cheapgoodspay";


	/**
	 *  生成网银订单
	 */
	private NetHandler BOCOrderCreateHandler = new NetHandler(this) {
		
		// Keeps the created BOC order id in the field so that the URL request, the browser extra
		// and the later status query all use it.
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof BOCOrderInfoResp) {
				BOCOrderInfoResp bocResp = (BOCOrderInfoResp) msg.obj;
				orderId = bocResp.getBocOrderInfoItem().getOrderId();
				getBocUrl();
			} 
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
		
		// Dismisses the order-creation progress dialog once a reply is handled, whether it
		// succeeded or failed.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};
	
	/**
	 * 获取网银支付的地址
	 */
	private void getBocUrl() {

		// The order id comes from BOCOrderCreateHandler, and goodid is sent as groupId, matching
		// the other bank requests.
		ProgressUtil.showProgressDialog(this, this.getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<>();
		params.put("orderId", orderId);
		params.put("groupId", goodid);
		HttpRequestUtil.sendHttpPostRequest(this, "boc/getBocUrl", params,
				BocUrlResp.class, getBocUrlHandler);
	}

	/**
	 * 获取BOC支付地址的Handler
	 */
	private NetHandler getBocUrlHandler = new NetHandler(this) {
		
		// When the reply has no item or an empty URL, nothing happens and no message is shown.
		// Otherwise the browser opens with request code 11200, the same code the ABC path uses, so
		// onActivityResult handles both alike.
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof BocUrlResp) {
				BocUrlResp resp = (BocUrlResp) msg.obj;
				// 获取支付所需参数
				BocUrlItem result = resp.getBocUrlItem();
				if (result != null) {
					String url = result.getBocUrl();
					if (!StringUtil.isEmpty(url)) {
						// 打开浏览器，加载支付页面
						Intent intent = new Intent(CheapGoodsPayActivity.this,
								XweiBrowerActivity2.class);
						intent.putExtra("bocPayItem", result);
						intent.putExtra("order_id", orderId);
						intent.putExtra("type", "boc_pay");
						startActivityForResult(intent, 11200);
					}
				}
			}
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
    
    /**
     * Handles order creation for both the CCB path (createCCBGroupOrder) and the ABC path
     * (createABCGroupOrder); both replies are CCBOrderInfoResp, and CCB_FLAG picks the next step.
     */
    private NetHandler CCBorderCreatHandler = new NetHandler(this) {
    	
    	public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	// For ABC the progress dialog is kept open after a created order, since a second
        	// request (sendGetABCUrl) follows. abcUrlHandler dismisses it.
        	if (CCB_FLAG != PAY_FLAG_ABC || msg.what != 1000) {
        		ProgressUtil.dismissProgressDialog();
			}
        };
    	
    	public void onSuccess(Message msg) {
    		if (msg.obj != null && msg.obj instanceof CCBOrderInfoResp) {
    			CCBOrderInfoResp resp = (CCBOrderInfoResp) msg.obj;
    			ccbOrderItem = resp.getOrderInfoItem();
    			// This local order id is passed on as an intent extra or an argument, and the
    			// browser returns it in its result.
    			String orderId = ccbOrderItem.getOrderId();
    			if (CCB_FLAG == PAY_FLAG_CCB) {
    				// A negative surplus is clamped to 0. For example, "-3.5" becomes 0 and the
    				// pay URL gets "0.0", because money+"" uses Double's string form.
    				double money = Double.parseDouble(ccbOrderItem.getSurplus());
					if (money < 0) {
						money = 0;
					}
        			String ccbUrl = CommonAdUtil.createCCBPayUrl(orderId, money+"", "", "1", "", "", "", "");
        			if (!StringUtil.isEmpty(ccbUrl)) {
        				Intent intent = new Intent();
        				intent.setClass(mContext, XweiBrowerActivity2.class);
        				intent.setData(Uri.parse(ccbUrl));
        				intent.putExtra("flag", "load");
        				intent.putExtra("title", "");
        				intent.putExtra("type", "ccb_pay");
        				intent.putExtra("order_id", orderId);
        				// Request code 10 marks the CCB browser return in onActivityResult, which
        				// then waits five seconds and queries the order.
        				startActivityForResult(intent, 10);
        			} 
				} else if (CCB_FLAG == PAY_FLAG_ABC) {
					// sendGetABCUrl also stores this id in the orderId field before requesting the
					// URL.
					sendGetABCUrl(orderId,goodid);
				}
			} else {
				// A reply of an unexpected type ends the flow here, so the dialog kept open for
				// ABC is closed.
				ProgressUtil.dismissProgressDialog();
			}
    	};
    	
    	public void onFailed(String errCode, String errMsg, android.os.Message msg) {
        	ProgressUtil.dismissProgressDialog();
        	showToast(errMsg);
        };
    };
    
    /**
     * Receives the result of createGroupOrder on the balance path, sent from sendPwdRequest after
     * the pay password was entered.
     */
    private NetHandler orderCreatHandler = new NetHandler(this) {

        public void handleMessage(android.os.Message msg) {
        	super.handleMessage(msg);
        	ProgressUtil.dismissProgressDialog();
        };

        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof OrderInfoResp) {
                OrderInfoResp resp = (OrderInfoResp) msg.obj;
                mOrderInfoItem = resp.getOrderInfoItem();
                orderId = mOrderInfoItem.getOrder_id();
                float orderAmount = 0f;
                try {
                	// If order_amount does not parse, orderAmount stays 0 and the free-order
                	// branch below runs.
                	orderAmount = Float.parseFloat(mOrderInfoItem.getOrder_amount());
				} catch (Exception e) {
				}

                // A positive amount, such as "12.5", is then charged through extrapay. An amount
                // of 0 or less, such as "0.00", counts as already paid: a success dialog shows,
                // and two seconds later the success screen opens.
                if (orderAmount > 0) {
                	ProgressUtil.showProgressDialog(CheapGoodsPayActivity.this, "正在提交支付...");
                	sendPayRequest();
				} else {
					// The two-second delay keeps the success dialog visible before the activity
					// finishes; finish runs even when mOrderInfoItem is null.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (mOrderInfoItem != null) {
								Intent intent = new Intent(mContext, DiscountBuySuccessActivity.class);
		                    	intent.putExtra("name", name);
		                        intent.putExtra("goods_name", goods_name);
		                        intent.putExtra("mOrderInfoItem", mOrderInfoItem);
								intent.putExtra("cateid", cateId);
								intent.putExtra("goodsType", goodsType);
		                    	mContext.startActivity(intent);
							}
							finish();
						}
					}, 2000);
					mPasswordDialog = new PayPasswordDialog(mContext, "支付成功！");
					mPasswordDialog.show();
				}
            }

        };

        public void onFailed(String errCode, String errMsg, Message msg) {
			// For server error code 7007, a dialog offers a retry, which reopens the password
			// screen, or a path to PayPasswordPhoneActivity. Any other code only shows its
			// message.
			if ("7007".equals(errCode)) {
				mErrorDialog = new PayPasswordErrorDialog(mContext,
						new PayPasswordErrorDialog.OnViewClikListener() {
							@Override
							public void onRetry() {
								startToPayPassword();
							}

							@Override
							public void onForget() {
								Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
								intent.putExtra("flag", true);
								startActivity(intent);
							}
						});
				mErrorDialog.show();
			} else {
				showToast(errMsg);
			}
        };
    };

    /**
     * 余额支付的结果Handler
     */
    private NetHandler balancePayHandler = new NetHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Dismisses the dialog before super.handleMessage, so the progress dialog is already
			// gone when the result is handled.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// On success it opens the order detail for the orderId set by orderCreatHandler and
			// closes this screen.
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext,
						UserOrderDetailActivity.class);
				intent.putExtra("orderid", orderId);
				intent.putExtra("isCheap", isFromCheap);
				mContext.startActivity(intent);
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

    };

    /**
     * 获取ABC支付地址的Handler
     */
    private NetHandler abcUrlHandler = new NetHandler(this) {

    	@Override
    	public void handleMessage(android.os.Message msg) {
    		// Closes the progress dialog that CCBorderCreatHandler left open for the ABC path.
    		ProgressUtil.dismissProgressDialog();
    		super.handleMessage(msg);
    	}

    	@Override
    	public void onSuccess(Message msg) {
    		if (msg.obj != null && msg.obj instanceof AbcUrlResp) {
    			AbcUrlResp resp = (AbcUrlResp) msg.obj;
    			AbcUrlItem abcUrlItem = resp.getMap();
    			// An item without a URL is treated as a failed order. A URL opens the browser with
    			// request code 11200, the same code BOC uses.
    			if (abcUrlItem != null && !StringUtil.isEmpty(abcUrlItem.getAbcUrl())) {
    				String abcUrl = abcUrlItem.getAbcUrl();
    				Intent intent = new Intent();
    				intent.setClass(mContext, XweiBrowerActivity2.class);
    				intent.setData(Uri.parse(abcUrl));
    				intent.putExtra("flag", "load");
    				intent.putExtra("title", "");
    				intent.putExtra("type", "abc_pay");
    				intent.putExtra("order_id", orderId);
    				startActivityForResult(intent, 11200);
    			} else {
    				showToast("创建订单失败");
    			}
    		}
    	}

    	@Override
    	public void onFailed(String errCode, String errMsg, Message msg) {
    		showToast(errMsg);
    	}

    };
    /**
     * Created by showProgress and dismissed by CCBHandler. Every caller of sendRequestForCCB here
     * calls showProgress first, so dialog is set when the reply arrives.
     */
    ProgressDialog dialog = null;
	private PayPasswordDialog mPasswordDialog;
	private PayPasswordErrorDialog mErrorDialog;
	/** 第三方支付后查询订单的返回OBJ*/
	private NetHandler CCBHandler = new NetHandler(this) {
		
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Closes the non-cancelable dialog from showProgress for each status reply, whatever
    		// the outcome.
    		dialog.dismiss();
    	};
    	
    	public void onSuccess(Message msg) {
    		if (msg.obj != null && msg.obj instanceof CCBReturnResp) {
				CCBReturnResp resp = (CCBReturnResp) msg.obj;
				if (resp != null) {
					// Builds a local OrderInfoItem from the status reply so the success screen
					// gets the same extras as the free-order path in orderCreatHandler.
					OrderInfoItem mOrderInfoItem= new OrderInfoItem();
					mOrderInfoItem.setBouns(resp.getCcbReturnItem().getEcsRedEnvelopes());
					mOrderInfoItem.setCoupons(resp.getCcbReturnItem().getEcsCoupons());
					mOrderInfoItem.setOrder_id(resp.getCcbReturnItem().getOrderId());
					mOrderInfoItem.setOrder_sn(resp.getCcbReturnItem().getOrderSn());
					Intent intent = new Intent(mContext, DiscountBuySuccessActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("goods_name", resp.getCcbReturnItem().getGoodsName());
					intent.putExtra("mOrderInfoItem", mOrderInfoItem);
					intent.putExtra("cateid", cateId);
					intent.putExtra("goodsType", goodsType);
					mContext.startActivity(intent);
				}
    			finish();
    		}
    	}

    	// A failed status query sends the user to CCBPayFailedActivity with the order and goods
    	// ids, and this screen stays open underneath.
    	public void onFailed(String errCode, String errMsg, Message msg) {
    		Intent intent = new Intent(CheapGoodsPayActivity.this,
    				CCBPayFailedActivity.class);
    		intent.putExtra("order_id", orderId);
    		intent.putExtra("goodid", goodid);
    		startActivity(intent);
    	}

    };

	/** 校验手机验证码返回OBJ*/
	private Handler checkHandler = new NetHandler(this) {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Closes the "校验中..." dialog shown by checkVerifyCode.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// A code the server accepts moves on to pay-password entry, the same step used when no
			// code is needed.
			startToPayPassword();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonRequest= new CommonRequest();
		orderRequest = new OrderRequest();
		// Fills the summary from the intent values and hides the phone layout until
		// changeTotalPrice decides whether it is needed.
		showPayDetail();
		sendCouponCountRequest();
		sendBoundTotalRequest();
		// Registers for onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this);
		// Resets the discount keys so onResume, which runs next, reads "0" for both prices and
		// shows both discounts as unused.
		SharedPrefsUtil.putValue(this,"clearRedbagChoose", false);
 		SharedPrefsUtil.putValue(this,"canRedbagChoose",true);
 		SharedPrefsUtil.putValue(this,"cunponPrice","0");
 		SharedPrefsUtil.putValue(this,"redbagPrice","0");

		// Clears the pickers' static selections so a new checkout does not show choices from an
		// earlier one.
		CunponFragment.mPosition=-1;
		RedBagFragment.mPosition1=-1;
		RedBagFragment.redBagList.clear();
	}
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	private void showPayDetail() {
		goods_price_name.setText(name);
		goods_price.setText("¥" + Util.keepTwo(price));
		goods_count.setText("" + count);
		// A 60-second countdown with one-second ticks, tied to the get-code button;
		// sendGetVerificationCode starts it.
		verifyCodeCount = new VerifyCodeCount(60 * 1000, 1000,
				getVerificationCode);
		goods_totalPrice.setText("¥" + Util.keepTwo(totalPrice));// 实际支付的金额
		vBalancePrice.setText("¥" + Util.keepTwo(totalPrice));
		mobileLayout.setVisibility(View.GONE);
		needVerifyCode = false;
	}

	private void sendBalanceRequest() {
		// The loading dialog cannot be cancelled, and onFinish closes it whether the request
		// succeeds or fails.
		ProgressUtil.showProgressDialog(this, this.getString(R.string.loading),false);
		commonRequest.getBalance(new JsonCallback<UserInfoBalanceItem>() {
			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onSuccess(UserInfoBalanceItem result) {
				super.onSuccess(result);
				// onResume disables payment_confirm, so the button works again only after a
				// balance reply succeeds.
				payment_confirm.setEnabled(true);
				if (result != null) {
					mBalance = result.getUsedMoneyToString();
					vBalance.setText("(当前可用余额¥"+mBalance+")");
					try {
						// If parsing fails, the previous balance stays in place, though the label
						// already shows the raw text.
						balance = Double.parseDouble(mBalance);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	private void sendBoundTotalRequest() {
		orderRequest.getUsableBoundsNum(new JsonCallback<UserBounMsgItem>() {
			@Override
			protected void onSuccess(UserBounMsgItem result) {
				super.onSuccess(result);
				if (result != null) {
					// Shows the total value of usable red envelopes, not a count.
					vBonusToast.setText("¥" + result.getTotal());
				}
			}
		});
	}

	private void sendCouponCountRequest() {
		// Sends the quantity as text together with goodid, so the server counts only the coupons
		// usable for this purchase.
		orderRequest.getUsableCouponNum(count + "", goodid, new JsonCallback<UserBounMsgItem>() {
			@Override
			protected void onSuccess(UserBounMsgItem result) {
				super.onSuccess(result);
				if (result != null && !StringUtil.isEmpty(result.getCount())) {
					vCouponsToast.setText(result.getCount() + "张可用");
				}
			}
		});
	}

	/**
	 * 发送请求获取ABC支付地址
	 * 
	 * @param _orderId
	 * @param groupId
	 */
	private void sendGetABCUrl(String _orderId,String groupId) {
		// The stored id is later put into the browser intent by abcUrlHandler, and read back after
		// the return.
		orderId = _orderId;
		HashMap<String, Object> params = new HashMap<>();
		params.put("orderId", _orderId);
		params.put("groupId", groupId);
		HttpRequestUtil.sendHttpPostRequest(this, "abc/getAbcUrl", params, AbcUrlResp.class, abcUrlHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String redbagPrice=SharedPrefsUtil.getValue(mContext, "redbagPrice","0");
		String cunponPrice=SharedPrefsUtil.getValue(mContext, "cunponPrice", "0");
		// These keys are reset to "0" in onCreate and can change before the screen resumes again.
		// Double.parseDouble needs them to hold numeric text.
		mBounsMoney=Double.parseDouble(redbagPrice);
		mCouponMoney=Double.parseDouble(cunponPrice);
		// changeTotalPrice recomputes needbalance and sets both discount labels; the checks below
		// then overwrite those labels for discounts that are not in use.
		changeTotalPrice();

		String _redbagPrice=Util.keepString2Int(redbagPrice);
		// The red-envelope price is checked after Util.keepString2Int, but the coupon price is
		// compared as stored. When a discount counts as unused, its static selection is cleared so
		// no id is sent with the order.
		if ("0".equals(_redbagPrice)) {
			vBonusPrice.setText("未使用");
			vBonusPrice.setTextColor(Color.BLACK);
			selectBouns.clear();
		} else{
			vBonusPrice.setTextColor(0xFFD7010D);
			vBonusPrice.setText("-¥"+redbagPrice);
		}
		if (cunponPrice.equals("0")) {
			vCoupontPrice.setText("未使用");
			vCoupontPrice.setTextColor(Color.BLACK);
			selectCoupon = null;
			
		} else{
			vCoupontPrice.setTextColor(0xFF5484FF);
			vCoupontPrice.setText("-¥"+cunponPrice);
		}
		// The button stays disabled until sendBalanceRequest succeeds, so a payment can't start
		// with a stale balance.
		payment_confirm.setEnabled(false);
		if (!TextUtils.isEmpty(ZNJApplication.getInstance().phone)) {
			String phone=ZNJApplication.getInstance().phone.trim();
			// Pre-fills the phone from the application-wide value, if one is set, for the
			// verification-code step.
			inputPhoneNumber.setText(phone);
		}

		sendHasPayPwdRequest();
		sendBalanceRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the success dialog if the activity is destroyed before the delayed finish.
		if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
			mPasswordDialog.dismiss();
			mPasswordDialog = null;
		}
        EventBus.getDefault().unregister(this);
	}

	@Override
	public void initViews(){
		CommonTitleUtil.initCommonTitle(this, "支付", 0, false, false);
		mListView = (MyListView) findViewById(R.id.goods_item_listview);
		vGoodPayDetailLayout=findViewById(R.id.ll_pay_good_detail);
		goods_price_name=(TextView)findViewById(R.id.goods_price_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
        goods_count=(TextView) findViewById(R.id.goods_count);
        mobileLayout = findViewById(R.id.cheap_goods_pay_mobile_layout);
        inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
        inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
        getVerificationCode = (Button) findViewById(R.id.get_verification_code);
        goods_freight=(TextView) findViewById(R.id.goods_freight);
        goods_totalPrice=(TextView) findViewById(R.id.goods_totalPrice);
        vBalancePrice= (TextView) findViewById(R.id.tv_medal_order_price);
		vBalance = (TextView) findViewById(R.id.tv_medal_user_balance);
		payment_confirm = (TextView) findViewById(R.id.payment_confirm);
		
		ll_pay_coupons_select_layout = (LinearLayout) findViewById(R.id.ll_pay_coupons_select_layout);
		
		vBonusToast = (TextView) findViewById(R.id.tv_bonus_select_toast);
		vCouponsToast = (TextView) findViewById(R.id.tv_coupons_select_toast);
		vBonusPrice = (TextView) findViewById(R.id.tv_bonus_select_price);
		vCoupontPrice = (TextView) findViewById(R.id.tv_coupons_select_price);
		pay_ways_tv = (TextView) findViewById(R.id.pay_ways_tv);
		pay_ways_icon_iv = (ImageView) findViewById(R.id.pay_ways_icon_iv);
			
			// Pay id "7" selects CCB (1), "12" selects BOC (3), "8" selects ABC (2), and anything
			// else, including a null item, selects balance (0). The bank paths hide the balance
			// text and the coupon/red-envelope selection.
			if (payTypeItem!= null && "7".equals(payTypeItem.getPayId())) {

				pay_ways_tv.setText(payTypeItem.getPayName());
				vBalance.setVisibility(View.INVISIBLE);
				pay_ways_icon_iv.setImageResource(R.drawable.pay_way_bbc_icon);
				CCB_FLAG = 1;
				ll_pay_coupons_select_layout.setVisibility(View.GONE);
				
			} else if (payTypeItem!= null && "12".equals(payTypeItem.getPayId())) {
				
				pay_ways_tv.setText(payTypeItem.getPayName());
				vBalance.setVisibility(View.INVISIBLE);
				pay_ways_icon_iv.setImageResource(R.drawable.pay_way_boc_icon);
				ll_pay_coupons_select_layout.setVisibility(View.GONE);
				CCB_FLAG = 3;

			} else if (payTypeItem!= null && "8".equals(payTypeItem.getPayId())) {
				
				pay_ways_tv.setText(payTypeItem.getPayName());
				vBalance.setVisibility(View.INVISIBLE);
				pay_ways_icon_iv.setImageResource(R.drawable.pay_way_abc_icon);
				ll_pay_coupons_select_layout.setVisibility(View.GONE);
				CCB_FLAG = 2;
				
			} else {
				pay_ways_tv.setText("余额支付");
				vBalance.setVisibility(View.VISIBLE);
				pay_ways_icon_iv.setImageResource(R.drawable.scancodepay_bal_icon);
				ll_pay_coupons_select_layout.setVisibility(View.VISIBLE);
				CCB_FLAG = 0;
			}
	}

	@Override
	public void bindListener() {
		payment_confirm.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
		findViewById(R.id.rl_good_pay_coupons_select).setOnClickListener(this);
		findViewById(R.id.rl_good_pay_bonus_select).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_pay;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		if(intent != null){
			// "fromOrder" marks a repayment of an existing order; sendPayRequest then adds repay
			// and order_id, and the cart data is read below.
			isFromOrder = intent.getBooleanExtra("fromOrder", false);
			goodid=intent.getStringExtra("goodid");
			cateId = intent.getStringExtra("cateid");
			name = intent.getStringExtra("name");
			goods_name = intent.getStringExtra("goods_name");
			price = intent.getDoubleExtra("price", 0);
			aid = intent.getStringExtra("aid");
			attrid=intent.getStringExtra("attrid");
			goodsType = intent.getStringExtra("goodsType");
			payTypeItem = (PayTypeItem) intent.getSerializableExtra("payTypeItem");
			try {
				// A missing or non-numeric count, such as null or "abc", falls back to 1.
				count = Integer.parseInt(intent.getStringExtra("count").trim());
			} catch (Exception e) {
				count = 1;
			}
			totalPrice = intent.getDoubleExtra("totalprice", 0);
			// The amount due starts at the full total and changes only when changeTotalPrice
			// applies discounts.
			needbalance = totalPrice;
			orderId = intent.getStringExtra("orderid");
			try {
				usedsurplus = Float.parseFloat(intent.getExtras().getString("usedsurplus"));
			} catch (Exception e) {
			}

			if (isFromOrder) {
				goodsData = (ArrayList<ShoppingCartItem>) getIntent().getSerializableExtra("data");
			}
		}
	}


	private OrderInfoItem mOrderInfoItem;

	private void initParams() {
		// Both price fields carry totalPrice, and both the goods and group ids carry goodid.
		// Freight is fixed at 0 and payment at 1, balance.
		paramHashMap.put("tprice", totalPrice);
		paramHashMap.put("gprice", totalPrice);
		paramHashMap.put("goodid", goodid);
		paramHashMap.put("groupid", goodid);
		paramHashMap.put("attrid", attrid);
		paramHashMap.put("goodnum", count);

		// 运费
		paramHashMap.put("shipfee", 0);
		paramHashMap.put("shipid", 0);
		paramHashMap.put("payment", 1); // 余额支付：1

		if (!StringUtil.isEmpty(aid)) {
			paramHashMap.put("shouhuoid", aid);
		}

		String telphoneString = inputPhoneNumber.getText().toString().trim();
		String codeString = inputPhoneVerificationCode.getText().toString().trim();
		paramHashMap.put("mobile", telphoneString);
		// vcode is added only when verification is needed, but sendPwdRequest then sets it
		// unconditionally.
		if (needVerifyCode) {
			paramHashMap.put("vcode", codeString);
		}
	}

	/**
	 * 添加支付密码，创建订单
	 */
	private void sendPwdRequest(String pwd) {
		// Runs after initParams, from onActivityResult request 10000. surplus is the amount due
		// after discounts, not the full total.
		paramHashMap.put("vcode", inputPhoneVerificationCode.getText().toString().trim());
		paramHashMap.put("paypwd", pwd);
		addCouponParas(paramHashMap);
		paramHashMap.put("surplus", needbalance);
		String url = "orderApp/createGroupOrder";
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		HttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap, OrderInfoResp.class, orderCreatHandler);
	}

	/** 添加优惠券相应参数*/
	private void addCouponParas(HashMap<String, Object> paramHashMap) {
        //优惠券
        if (selectCoupon != null) {
			// Only one coupon id is sent; selectCoupon is cleared in onResume when the stored
			// coupon price is "0".
			paramHashMap.put("couponIds", selectCoupon.getCouponId());
        }
      //红包
        if (!selectBouns.isEmpty()) {
        	// Red-envelope ids are joined with "_" and the trailing separator is removed; for ids
        	// 11 and 12 the result is "11_12".
        	StringBuilder bouns=new StringBuilder();
            for (UserCouponItem item : selectBouns) {
            	bouns.append(item.getRedEnvelopeId());
            	bouns.append("_");
            }
            if(!StringUtil.isEmpty(bouns.toString())){
            	paramHashMap.put("redEnvelopeIds", bouns.substring(0, bouns.length()-1));
            }
        }
	}

	/**
	 * 余额支付请求
	 */
	private void sendPayRequest() {
		// Called only from orderCreatHandler, after createGroupOrder returned a positive order
		// amount.
		ProgressUtil.showProgressDialog(this, this.getString(R.string.loading));
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("paymentid", 1);
		// Only a repayment names the existing order; otherwise the server uses the order just
		// created.
		if (isFromOrder) {
			paramMap.put("repay", 1);
			paramMap.put("order_id", orderId);
		}
		paramMap.put("ordertype", "0");

		// 判断两者那个值大
		if (Util.compareTwoDouble(balance, totalPrice) >= 0) {// 余额大于需要支付的钱
			paramHashMap.put("surplus", totalPrice);
			paramMap.put("surplus", totalPrice);
		} else {// 需要支付的钱大于余额，
			paramHashMap.put("surplus", balance);
			paramMap.put("surplus", balance);
		}
		String telphone = inputPhoneNumber.getText().toString().trim();
		String code = inputPhoneVerificationCode.getText().toString().trim();
		paramMap.put("mobile", telphone);
		paramMap.put("vcode", code);

		 // The request carries paymentid, the smaller of balance and price as surplus, and the
		 // phone and code typed above.

		HttpRequestUtil.sendHttpPostRequest(mContext, "orderApp/extrapay",
				paramMap, CommonResp.class, balancePayHandler);

	}

	public void onClick(final View v) {
		// Blocks the clicked view for one second so a double tap can't send two orders or two code
		// requests.
		v.setClickable(false);
		v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				v.setClickable(true);
			}
		}, 1000);
		switch (v.getId()) {
		case R.id.payment_confirm:
			
			// Only the balance path checks funds. With needbalance 150 and balance 100, the
			// recharge screen opens with request code 100, and onActivityResult shows a notice
			// when it returns.
			if (CCB_FLAG == PAY_FLAG_BLAN && Util.compareTwoDouble(needbalance, balance) > 0) {// 余额不足需要充值
				CommonAdUtil.toRechargeActivity(this, getString(R.string.available_balance_lack_str), 100);
			} else {
				// The phone, its format and the code are checked before the code is verified on
				// the server; after that, checkHandler continues to password entry.
				if (needVerifyCode) {
					// 需要手机校验
					String telphoneString = inputPhoneNumber.getText()
							.toString().trim();
					String codeString = inputPhoneVerificationCode.getText()
							.toString().trim();

					if (StringUtil.isEmpty(telphoneString)) {
						showToast(getString(R.string.ysh_telphone_empty));
						return;
					}
					if (!Util.isPhone(telphoneString)) {
						showToast(getString(R.string.publish_info_phone_check_toast));
						return;
					}
					if (StringUtil.isEmpty(codeString)) {
						showToast("手机验证码不能为空！");
						return;
					}
                    // 校验手机验证码
					checkVerifyCode();
				} else { // 开始支付
					if (CCB_FLAG == PAY_FLAG_CCB) { // 使用建行支付
						// Creates the CCB order straight away with group id, quantity and address;
						// CCBorderCreatHandler then builds the CCB pay URL.
						HashMap<String, Object> ccbParamMap = new HashMap<String, Object>();
						ccbParamMap.put("groupId", goodid);
						ccbParamMap.put("goodsNum", count);
						if(!StringUtil.isEmpty(aid)){
							ccbParamMap.put("shouhuoid", aid);
						}
						String url = "orderApp/createCCBGroupOrder";
						ProgressUtil.showProgressDialog(this, "正在生成订单...");
						HttpRequestUtil.sendHttpPostRequest(mContext, url, ccbParamMap,
								CCBOrderInfoResp.class, CCBorderCreatHandler);
					} else if (CCB_FLAG == PAY_FLAG_BOC) { // 网银支付(boc)
						// BOC and ABC show a confirmation dialog first; the order is created only
						// when its OK button is pressed.
						showAbcPayDialog(1);
					} else if (CCB_FLAG == PAY_FLAG_ABC) { // 网银支付(abc)
						showAbcPayDialog(0);
					} else { // 余额支付
						// 校验支付密码
						startToPayPassword();
					}
				}
			}
			break;
		case R.id.ll_user_medal_balance_charge:
			// 跳转到用户充值页面
			Intent intent = new Intent(mContext, UserBalanceRechargeActivity.class);
			startActivityForResult(intent, 100);
			break;

		case R.id.rl_good_pay_coupons_select:

			// Type "0" opens the coupon picker and type "1" the red-envelope picker; the picked
			// prices come back through SharedPreferences in onResume.
			Intent it1 = new Intent(this, CunponActivity.class);
			it1.putExtra("type", "0");
			it1.putExtra("totalPrice", totalPrice + "");
			it1.putExtra("goodid", goodid);
			it1.putExtra("count", count+"");
			startActivity(it1);
			break;
		case R.id.rl_good_pay_bonus_select:

			Intent it2 = new Intent(this, CunponActivity.class);
			it2.putExtra("type", "1");
			it2.putExtra("totalPrice", totalPrice + "");
			it2.putExtra("goodid", goodid);
			it2.putExtra("count", count+"");
			startActivity(it2);
			break;
		case R.id.get_verification_code:
			String telphone = inputPhoneNumber.getText().toString().trim();
			// Without a phone number no code can be sent, so the user is offered the phone-binding
			// screen instead.
			if (StringUtil.isEmpty(telphone)) {
				NoticeDialogUtil.showNoticeDialog(this, "您还未绑定手机，请先绑定手机。", "去绑定", true,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(CheapGoodsPayActivity.this,
										UserBindTelphoneActivity.class));
							}
						});

			} else {
				sendGetVerificationCode(telphone);
			}
			break;
		default:
			break;
		}
	}

	private void sendGetVerificationCode(String telphone) {
		commonRequest.getVerifyCode(telphone, new JsonCallback() {
			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				// On success, focus moves to the code field and the keyboard opens; an error only
				// shows its message.
				showToast(getString(R.string.ysh_codetophone));
				inputPhoneVerificationCode.requestFocus();
				showSoftInputFromWindow();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);

			}
		});

		// The countdown starts as soon as the request is sent, before any reply arrives.
		verifyCodeCount.start();
	}

	// 發優惠卷，紅包請求後計算優惠
	private void changeTotalPrice() {

		// Runs first because it may reset mBounsMoney to 0, which changes the amount computed
		// next.
		toastNeedReSelectBouns();
		// For example, total 100, coupon 30 and red envelopes 80 give -10. The amount due is then
		// clamped to 0 below, and the red-envelope label shows 100 - 30 = 70.
		needbalance = (totalPrice - mBounsMoney - mCouponMoney);
		double f1 = new BigDecimal(mCouponMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		vCoupontPrice.setTextColor(0xFF5484FF);
        vCoupontPrice.setText("-¥" + f1);
        double f2 = new BigDecimal(mBounsMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        vBonusPrice.setTextColor(0xFFD7010D);
        vBonusPrice.setText("-¥" + f2);
        // A coupon worth more than the total is shown as the total, so the label never shows more
        // off than the price.
        if(mCouponMoney > totalPrice){
			vCoupontPrice.setText("-¥"+ totalPrice);
		}
		if (needbalance < 0) {
			needbalance = 0;
			// 设置红包的抵扣：总价减去优惠券
			BigDecimal bd = new BigDecimal(totalPrice);
			BigDecimal bd1 = new BigDecimal(mCouponMoney);
			double f = bd.subtract(bd1).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			vBonusPrice.setText("-¥" + f);
		}
		// When nothing is left to pay, the bank path is dropped and the order goes through
		// password entry and createGroupOrder.
		if (needbalance == 0 && CCB_FLAG != 0) { // 如果需要余额支付0元拔去 建行标志
			CCB_FLAG = 0;
		}
		vBalancePrice.setText("¥" + Util.keepTwo(needbalance));
		// By the code's own note, an amount due of 1000 or more on the balance path needs phone
		// verification. At exactly 1000, compareTwoDouble returns 0, so the layout shows.
		if (Util.compareTwoDouble(1000, needbalance) <= 0 && CCB_FLAG == PAY_FLAG_BLAN) {// 余额支付满1000需要手机校验
			needVerifyCode = true;
            mobileLayout.setVisibility(View.VISIBLE);
		} else {
			needVerifyCode = false;
			mobileLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 提醒用户重新选择红包
	 */
	private void toastNeedReSelectBouns() {
		// Acts only when both kinds are selected, the last selection (type 1) was red envelopes,
		// and the two together exceed the total. For example, total 50, coupon 40 and red
		// envelopes 20 make 60, so the red envelopes are dropped and the coupon is kept.
		if (isSelectBoun && isSelectCoupon) { // 两者都已选择
			if (mLastSelectType == 1 && (mBounsMoney + mCouponMoney > totalPrice)) { // 最后选择的是红包且超过总价，优惠券优先使用
				mBounsMoney = 0;
				showToast("商品金额将优先使用优惠券抵扣，请重新选择要使用的红包。");
				isSelectBoun = false;
				selectBouns.clear();
				if (!selectBouns.isEmpty()) {
					vBonusToast.setVisibility(View.GONE);
					vBonusPrice.setVisibility(View.VISIBLE);
				} else {
					vBonusToast.setVisibility(View.VISIBLE);
					vBonusPrice.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Disables the back button for one second after any returning result, so a quick tap can't
		// leave while follow-up work starts.
		common_left_back=(LinearLayout) findViewById(R.id.common_left_back);
		common_left_back.setClickable(false);
		common_left_back.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				common_left_back.setClickable(true);
			}
		}, 1000);
		if (resultCode == RESULT_OK) {
			// Request 10000 returns from PayPasswordActivity with the password, which is needed to
			// build and send the order.
			if (requestCode == 10000 && data != null) {
				// 支付(校验支付密码后发请求)
				initParams();
				sendPwdRequest(data.getStringExtra("pwd"));
			} else if (100 == requestCode && data != null) {
				NoticeDialogUtil.showNoticeDialog(this, "充值成功，请根据页面提示继续完成支付。", "确定", true, null);
			}else if ((requestCode == 10 || requestCode == 11200)
					&& data != null) {
				final String stringExtra = data.getStringExtra("order_id");
				if (!StringUtil.isEmpty(stringExtra)) {
					orderId = stringExtra;
					showProgress();
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								
								sendRequestForCCB(stringExtra);
								
							}
						}, 5000);
					}

				}
			}
		}
	
	private void showProgress(){
		// Sets the field that CCBHandler dismisses; the dialog can't be closed by the user.
		dialog = new ProgressDialog(CheapGoodsPayActivity.this,
				R.style.dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 发送请求，询问第三方支付后的订单情况
	 * 
	 * @param orderid
	 */
	private void sendRequestForCCB(String orderid) {
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put("orderId", orderid);
		String	url = null;
		// Picks the after-payment order query matching CCB_FLAG; the reply is handled by
		// CCBHandler for all three banks.
		if (CCB_FLAG == PAY_FLAG_ABC) {
			url = "orderApp/searchOrderAfterABCPay";
		} else if(CCB_FLAG == PAY_FLAG_CCB) {
			url = "orderApp/searchOrderAfterCCBPay";
		} else if (CCB_FLAG == PAY_FLAG_BOC) {
			url = "orderApp/searchOrderAfterBocPay";
		}
		HttpRequestUtil.sendHttpPostRequest(this, url, maps, CCBReturnResp.class, CCBHandler);
	}

	private void sendHasPayPwdRequest() {
		commonRequest.hasPayPwd(new JsonCallback() {
			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				// Error code 7001 opens a dialog for setting a pay password, which can't be closed
				// by touching outside it; other errors are ignored.
				if (code == 7001) {
					PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
					mSetDialog.setCanceledOnTouchOutside(false);
					mSetDialog.show();
				}
			}
		});
	}
	
	private void startToPayPassword() {

		// Shows the discounted amount, never below 0. Total 100, red envelopes 20 and coupon 30
		// display "50.0". The result comes back as request 10000.
		double money = (totalPrice - mBounsMoney - mCouponMoney);
		if (money < 0) {
			money = 0;
		}
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		intent.putExtra("price", money + "");
		startActivityForResult(intent, 10000);
	}
	
	// 校验验证码
	private void checkVerifyCode() {
		// Checks the code on a separate host, through ForumHttpRequestUtil, with the user id,
		// phone and type "paycode"; checkHandler continues only if it succeeds.
		ProgressUtil.showProgressDialog(mContext, "校验中...");
		HashMap<String, Object> param = new HashMap<>();
        param.put("uid", ZNJApplication.getInstance().uid);
		param.put("vcode", inputPhoneVerificationCode.getText()
				.toString().trim());
        param.put("mobile", inputPhoneNumber.getText().toString().trim());
        param.put("type", "paycode");
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "https://forum.example/siteapp/users/checkVerify",
                param, CommonResp.class, checkHandler);
	}

	/**
	 * EventBus calls this on the main thread. Only AbcSuccessItem events with an order id are
	 * handled, and the event's own order id is queried, not the field.
	 */
	public void onEventMainThread(Object event){
		if (event != null && event instanceof AbcSuccessItem) {
			final AbcSuccessItem abcItem = (AbcSuccessItem) event;
			final String orderId = abcItem.getOrderId();
			if (!StringUtil.isEmpty(orderId)) {
				final String payStatus = abcItem.getPayStatus();
				// Pay status "2" or "4" is queried at once and "3" or "5" after five seconds; any
				// other status is ignored.
				if ("2".equals(payStatus) || "4".equals(payStatus)) {
					showProgress();
					sendRequestForCCB(orderId);
				} else if ("3".equals(payStatus) || "5".equals(payStatus)) {
					showProgress();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							sendRequestForCCB(orderId);
						}
					}, 5000);
				}
			}
		}
	}
	/**
	 * ABC立即支付，创建订单
	 */
	public void abcPayCreateOrder() {
		// The reply goes to CCBorderCreatHandler, which for the ABC flag keeps its dialog open and
		// goes on to sendGetABCUrl.
		HashMap<String, Object> abcParamMap = new HashMap<String, Object>();
		abcParamMap.put("groupId", goodid);
		abcParamMap.put("goodsNum", count);
		if(!StringUtil.isEmpty(aid)){
			abcParamMap.put("shouhuoid", aid);
		}
		String url = "orderApp/createABCGroupOrder";
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		HttpRequestUtil.sendHttpPostRequest(mContext, url, abcParamMap, CCBOrderInfoResp.class, CCBorderCreatHandler);
		
	}

	/**
	 * BOC支付 创建BOC订单
	 */
	private void bocPayCreateOrder() {
		// BOC has its own order handler, which stores the order id and then calls getBocUrl.
		HashMap<String, Object> bocMap = new HashMap<String, Object>();
		bocMap.put("groupId", goodid);
		bocMap.put("goodsNum", count);
		if(!StringUtil.isEmpty(aid)){
			bocMap.put("shouhuoid", aid);
		}
		ProgressUtil.showProgressDialog(this, "正在生成订单...");
		String url = "orderApp/createBocGroupOrder";
		HttpRequestUtil.sendHttpPostRequest(mContext, url, bocMap,
				BOCOrderInfoResp.class, BOCOrderCreateHandler);

		
	}

		/**
		 * 弹出ABC/BOC支付对话框
		 */
		private void showAbcPayDialog(int type) {
		// Type 0 shows the ABC image and type 1 the BOC image. The order is created only from the
		// OK button, and touching outside doesn't close the dialog.
		final Dialog dialog = new Dialog(mContext, R.style.Dialog);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.abc_pay_dialog_layout, null);
		dialog.setContentView(layout);
		ImageView iv = (ImageView) layout.findViewById(R.id.dialog_img);
		if (type == 0) {
			iv.setImageResource(R.drawable.abc_pay_dialog_up);
		} else if (type == 1) {
			iv.setImageResource(R.drawable.boc_pay_dialog_up);
		}
		
		Button ok_button = (Button) layout.findViewById(R.id.abc_pay_dialog_ok_button);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		ok_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (type == 0) {
					// 创建订单
					abcPayCreateOrder();
				} else if (type == 1) {
					bocPayCreateOrder();
				}
			}
		});
	}
}
