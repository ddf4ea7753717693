/*
 * Advertising strip for one position: it inflates common_ad_layout, stays hidden until ads arrive,
 * and shows one or two ad images side by side. sendAdRequest posts the position, adHandler stores
 * the returned items, and showAdInfo decides visibility by comparing the joined ad names with the
 * string saved under a preference key built from the endpoint and position. The cancel button
 * saves that string, so the same set of ads stays hidden until the names change. Image taps hand
 * the item to CommonAdUtil.showAdInfo, while showPopAdDetail routes an item to a browser or app
 * screen, some via detail requests whose handlers open the detail page or show a toast.
 */
package com.syvafen.znj.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsListActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.DiscountListActivity;
import com.syvafen.znj.ui.life.LifeActivity;
import com.syvafen.znj.ui.life.LifeMobileRechargeActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共盒子广告位
 */
public class CommonAdView extends LinearLayout implements View.OnClickListener {
	
	/*公共布局，广告左侧图片，广告右侧图片，取消按钮*/
	private View commonLayout;
	private ImageView commonLeft;
	private ImageView commonRight;
	private Button vCancel;
	private Context mContext;
	// 广告位置
	private String position = "";
	
	/**
	 * Must be called before sendAdRequest, because the position is both sent to the server and
	 * part of the preference key that showAdInfo and the cancel button use.
	 */
	public void setPosition(String position) {
		this.position = position;
	}
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Items currently shown; replaced only by a non-empty response, and read by the click handler
	 * at positions 0 and 1.
	 */
	private ArrayList<AdItem> adItemList = new ArrayList<AdItem>();
	private AdItem adItem;
	
	public CommonAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CommonAdView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.common_ad_layout, this);
		
		// Hidden from the start so nothing shows before a response confirms there are ads to
		// display.
		setVisibility(View.GONE);
		
		commonLayout = findViewById(R.id.common_ad_layout);
		commonLeft = (ImageView) findViewById(R.id.common_ad_left);
		commonRight = (ImageView) findViewById(R.id.common_ad_right);
		vCancel = (Button) findViewById(R.id.ad_cancel);
		
		commonLeft.setOnClickListener(this);
		commonRight.setOnClickListener(this);
		
		vCancel.setOnClickListener(this);
		
	}
	@SuppressLint("HandlerLeak")
	private Handler adHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			// Only code 1000 carrying an AdListResp is processed; any other code hides the view.
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof AdListResp) {
						AdListResp resp = (AdListResp) msg.obj;
						// An empty response keeps the previous items, so showAdInfo then shows
						// whatever was loaded before, or hides the view if nothing was.
						if (!ListUtil.isEmpty(resp.getAdItems())) {
							adItemList.clear();
							adItemList.addAll(resp.getAdItems());
						}
						showAdInfo();
					}
					break;
				default:
					setVisibility(View.GONE);
					break;
			}
		};
	};
	
	/**
	 * 显示广告
	 */
	private void showAdInfo() {
		// With items present the view is made visible first, then hidden again below if the saved
		// names match.
		if (ListUtil.isEmpty(adItemList)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			
			// 当前的广告name拼接字符串
			StringBuilder builder = new StringBuilder();
			for (AdItem item : adItemList) {
				builder.append(item.advname);
			}
			
			// The key is the endpoint path plus the position, the same key the cancel button
			// writes; for position "3" it ends in getAdverPositionInfo3. Names are joined with no
			// separator, so items named "AB","C" and "A","BC" give the same string "ABC".
			String save = SharedPreferencesUtil.getSharedPreferences(mContext, "adverPositionApp/getAdverPositionInfo" + position, "");
			LogUtil.e(CommonTitleUtil.class.getName(), "", "save=" + save + ",now=" + builder.toString());
			// 数据没有更新，不显示广告
			if (!StringUtil.isEmpty(save) && save.equals(builder.toString())) {
				setVisibility(View.GONE);
			} else {
				// Also reached when nothing was saved yet, so a position keeps showing its ads
				// until cancel is tapped once.
				commonLayout.setVisibility(View.VISIBLE);
				// One item fills only the left image; with two or more, the first two fill left
				// and right and any further items are not shown.
				if (adItemList.size() == 1) {
					imageLoader.displayImage(adItemList.get(0).imgurl, commonLeft, ZNJApplication.getInstance().options);
					commonLeft.setVisibility(View.VISIBLE);
					commonRight.setVisibility(View.GONE);
				} else if (adItemList.size() >= 2) {
					// 并排显示
					imageLoader.displayImage(adItemList.get(0).imgurl, commonLeft, ZNJApplication.getInstance().options);
					imageLoader.displayImage(adItemList.get(1).imgurl, commonRight, ZNJApplication.getInstance().options);
					commonLeft.setVisibility(View.VISIBLE);
					commonRight.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	/**
	 * 发送根据广告位置获取广告列表请求
	 */
	public void sendAdRequest() {
		// The response is delivered to adHandler, which refreshes the list and the view.
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("position", position);
		HttpRequestUtil.sendHttpPostRequest(mContext, "adverPositionApp/getAdverPositionInfo", reqMap, AdListResp.class, adHandler);
	}
	
	@Override
	public void onClick(View v) {
		// Each image opens its item only if the list holds it: the right image needs at least two
		// items, so with one item a tap on it does nothing.
		switch (v.getId()) {
			case R.id.common_ad_left:
				if (adItemList != null && adItemList.size() > 0) {
					adItem = adItemList.get(0);
					CommonAdUtil.showAdInfo(mContext, adItem, null);
				}
				break;
			case R.id.common_ad_right:
				if (adItemList != null && adItemList.size() > 1) {
					adItem = adItemList.get(1);
					CommonAdUtil.showAdInfo(mContext, adItem, null);
				}
				break;
			case R.id.ad_cancel:
				setVisibility(View.GONE);
				// Rebuilds the same joined-name string that showAdInfo compares, so once saved,
				// this exact set of ads stays hidden for this position on later loads.
				StringBuilder builder = new StringBuilder();
				for (AdItem item : adItemList) {
					builder.append(item.advname);
				}
				// 保存数据，存在则不显示
				SharedPreferencesUtil.saveSharedPreferences(mContext, "adverPositionApp/getAdverPositionInfo" + position, builder.toString());
				break;
		}
		
	}
	
	/**
	 * 显示广告详情
	 */
	private void showPopAdDetail(AdItem adItem) {
		// Routes by inlink: "0" opens the browser screen with linkurl as data and the ad name as
		// title, "1" with a linkModid switches on that number, and any other inlink value, an
		// empty linkurl or an unlisted module number starts nothing.
		if (adItem != null) {
			String inlink = adItem.inlink;
			String itemId = adItem.itemid;
			String adName = adItem.advname;
			String linkUrl = adItem.linkurl;// 连接地址;
			
			if (!StringUtil.isEmpty(inlink)) {
				Intent intent = new Intent();
				if ("0".equals(inlink)) {
					// 外链方式
					if (!StringUtil.isEmpty(linkUrl)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, XweiBrowerActivity2.class);
						intent.setData(Uri.parse(linkUrl));
						intent.putExtra("title", adName);
						mContext.startActivity(intent);
					}
				} else if ("1".equals(inlink) && !StringUtil.isEmpty(adItem.linkModid)) {
					// 内链方式
					int link_modid = Integer.parseInt(adItem.linkModid);
					switch (link_modid) {
						case 2:
							// linkTo "2" with an item id fetches the detail first and opens it
							// only if the server returns one; "1" opens the category list with the
							// id; otherwise the module's main screen opens. Module 3 follows the
							// same pattern.
							if (!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo)) {
								// 打开商品详情
								discountId = itemId;
								ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
								sendDiscountRequest();
							} else if (!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo)) {
								// 打开商品列表
								intent = new Intent(mContext, DiscountListActivity.class);
								intent.putExtra("cateId", itemId);
								intent.putExtra("cateList", 1);
								mContext.startActivity(intent);
							} else {
								intent.setClass(mContext, DiscountActivity.class);
								mContext.startActivity(intent);
							}
							break;
						case 3:
							if (!StringUtil.isEmpty(itemId) && "2".equals(adItem.linkTo)) {
								// 打开商品详情
								cheapId = itemId;
								sendCheapRequest();
							} else if (!StringUtil.isEmpty(itemId) && "1".equals(adItem.linkTo)) {
								// 打开商品列表
								intent = new Intent(mContext, CheapGoodsListActivity.class);
								intent.putExtra("catid", itemId);
								intent.putExtra("cateList", 1);
								mContext.startActivity(intent);
							} else {
								intent.setClass(mContext, CheapActivity.class);
								mContext.startActivity(intent);
							}
							break;
						
						case 7:
							if (!StringUtil.isEmpty(itemId)) {
								// Module 7 skips the linkTo check: any non-empty item id fetches
								// the bargain detail.
								goodId = itemId;
								ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
								sendCutPriceRequest();
							} else {
								intent.setClass(mContext, CutPriceActivity.class);
								mContext.startActivity(intent);
							}
							break;
						
						case 5:
							// 生活
							intent.setClass(mContext, LifeActivity.class);
							mContext.startActivity(intent);
							break;
						
						case 11:
							// 生活话费充值
							intent.setClass(mContext, LifeMobileRechargeActivity.class);
							mContext.startActivity(intent);
							break;
						
						case 8:
							// 账号充值
							intent.setClass(mContext, UserBalanceRechargeActivity.class);
							mContext.startActivity(intent);
							break;
						
						case 9:
							intent.setClass(mContext, MainActivity.class);
							intent.putExtra("jump_flag", "2");
							mContext.startActivity(intent);
							break;
						
						case 10:
							// 现金
							intent.setClass(mContext, UserBalanceActivity.class);
							mContext.startActivity(intent);
							break;
					}
				}
				
			}
			
		}
	}
	
	
	/**
	 * Each holds the id of the latest request of its kind and is read by that kind's handler when
	 * the answer arrives.
	 */
	private String discountId = "";//打折商品
	private String cheapId = "";//零售商品
	private String goodId = "";//砍价商品
	
	/**
	 * 特惠商品详情
	 */
	private NetHandler discountGoodsDetailHandler = new NetHandler(ZNJApplication.getInstance().getApplicationContext()) {
		
		// Runs the base handling first, then closes the loading dialog for every message this
		// handler receives.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
		
		public void onSuccess(android.os.Message msg) {
			// The detail screen opens only when the response carries a detail item; a null item
			// shows the same sold-out toast as error code 2086.
			if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
				CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				CheapGoodsDetailItem detailItems = resp.getDetailItems();
				if (detailItems != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, DiscountGoodsDetailActivity.class);
					intent.putExtra("goodid", discountId);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！",Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 2086 gets the fixed sold-out message; any other failure shows the
			// server's errMsg.
			if ("2086".equals(errCode)) {
				Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg,Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 零售商品详情
	 */
	private NetHandler cheapGoodsDetailHandler = new NetHandler(ZNJApplication.getInstance().getApplicationContext()) {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
		
		// Same flow as the discount handler, but it opens the retail detail screen and passes the
		// id under the extra key goodsid instead of goodid.
		public void onSuccess(android.os.Message msg) {
			if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
				CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				CheapGoodsDetailItem detailItems = resp.getDetailItems();
				if (detailItems != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, CheapGoodsDetailActivity.class);
					intent.putExtra("goodsid", cheapId);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！",Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			if ("2086".equals(errCode)) {
				Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg,Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 砍价商品详情
	 */
	private NetHandler cutPriceDetailHandler = new NetHandler(ZNJApplication.getInstance().getApplicationContext()) {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
		
		public void onSuccess(android.os.Message msg) {
			if (msg.obj != null && msg.obj instanceof CutPriceDetailResp) {
				CutPriceDetailResp resp = (CutPriceDetailResp) msg.obj;
				CutPriceItem detailItems = resp.getItem();
				if (detailItems != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, CutPriceDetailActivity.class);
					intent.putExtra("goodid", goodId);
					mContext.startActivity(intent);
				} else {
					Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！",Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// This handler maps code 4086, not 2086, to the sold-out message.
			if ("4086".equals(errCode)) {
				Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, errMsg,Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 发送特惠详情请求
	 */
	private void sendDiscountRequest() {
		// Each detail request posts the stored item id as goodid plus the application's uid; the
		// three requests differ only in endpoint, response class and handler.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", discountId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail", paramHashMap, CheapGoodsDetailResp.class, discountGoodsDetailHandler);
	}
	
	/**
	 * 发送零售详情请求
	 */
	private void sendCheapRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", cheapId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail", paramHashMap, CheapGoodsDetailResp.class, cheapGoodsDetailHandler);
	}
	
	/**
	 * 发送砍价详情请求
	 */
	private void sendCutPriceRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodid", goodId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/detail", paramHashMap, CutPriceDetailResp.class, cutPriceDetailHandler);
	}
}
