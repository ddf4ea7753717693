/*
 * Shows one discounted goods item and drives its purchase. onCreate posts the goods id and user id
 * to benefitGoodApp/detail, and DiscountGoodsDetailHandler stores the reply in detailItems and
 * then builds the page through showDetail and showLables, which call the price, notice,
 * recommendation and comment helpers. A follow-up server-time request can grey out the buy button
 * when the sale has not started. The buy button runs a chain of login, an optional outside link, a
 * goodscheck request, an optional purchase password and finally CheapGoodsOrderActivity. A
 * title-bar popup offers navigation, picture sharing and collect or uncollect requests, whose
 * state is kept in isCollected and collectId, and a broadcast receiver raises reward counts on the
 * shown comment rows.
 */
package com.syvafen.znj.ui.discount;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.brower.utils.Constants;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.CommentPicList;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.GoodCheckItem;
import com.syvafen.znj.logic.model.GoodInfomation;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.logic.model.ShopInfoItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.AddCollectedResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.GoosCheckResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailIntroductionActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsEvaluationActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.map.ShowLocationMapActivity;
import com.syvafen.znj.ui.reward.CommentRewardLayout;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BuyPasswdDialog;
import com.syvafen.znj.widget.FlowLayout;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on inherited members that are not declared here, such as mContext, imageLoader,
 * showToast, the share fields url, shareTitle and shareContent, and shareToWeixinByPic. Serves as
 * the click listener for the fixed views bound in bindListener and for the buy button.
 */
public class DiscountGoodsDetailActivity extends WXEntryActivity implements
		OnClickListener {

	/**
	 * Created in regiseterReceiver, which onCreate calls, and unregistered in onDestroy when set.
	 */
	private RewardReceiverBrocast receiverBrocast;
	private TextView titleTextView;
	private View rightLayout;// 分享按钮
	private FrameLayout discount_goods_pic;// 美食图片
	private View discount_goods_detail;// 美食详情
	private RelativeLayout discount_goods_map;
	private TextView discount_goods_evaluation;// 美食评价
	private View discount_goods_other;// 更多商品
	private RelativeLayout discount_goods_businesses;// 商家
	private Button discount_goods_buynow;// 立即购买-去抢购
	private View discount_goods_phone_layout;// 商家联系电话
	private TextView discount_goods_price_onsale;// 商品现价
	private TextView discount_goods_price_whole;// 商品原价
	private TextView discount_goods_left;// 商品存货
	private LinearLayout ll_other_goods;// 更多商品标题
	private LinearLayout ll_other_evaluation;// 评价Item
	private TextView discount_goods_name;// 商品名称
	private TextView discount_goods_name_tv;// 商品名称
	private TextView goodsPhotoCount;// 商品图片数量
	private TextView discount_goods_detail_textView;// 商品详情
	private LinearLayout linearRatingBar;// 评分Bar
	private TextView discount_goods_evaluation_num;// 评价人数
	private LinearLayout discount_goods_evaluation_ll;// 评论详情
	private TextView addressTextView;// 商家地址
	private TextView phoneTextView;// 商家电话
	private ViewPager mViewPager;// 商品图片的ViewPage
	/**
	 * One placeholder ImageView per gallery URL, kept in the same order as imageUrlList, so pager
	 * page i shows the URL at index i; showDetail rebuilds both lists together.
	 */
	private ArrayList<ImageView> mViewList;// 商品图片ImageView列表

	private LinearLayout vLablesLayout;
	private FlowLayout vDetailLables;
	private LinearLayout vGoodBuyNotice;
	private LinearLayout vCommondGoods;
	private LinearLayout vCommentList;

	/**
	 * Stays null until the detail reply arrives, which is why most click branches check it; the
	 * time check, the order jump and the share listener all read it.
	 */
	private CheapGoodsDetailItem detailItems;// 商品详情
	private ShopInfoItem shopInfoItem;// 餐馆信息

	private String address;
	private String goods_name;
	/**
	 * Read from the goodid extra in getBundle; sent with the detail, goodscheck and collect
	 * requests and appended to the share URL.
	 */
	private String goodsId = "";// 商品ID
	private String groupName;
	/**
	 * Set by showDetail from group_name, or from getGoodName when that is empty; passed on to the
	 * order screen and the other-goods screen.
	 */
	private String goodsNameString = "";// 商品名称
	private ArrayList<String> imageUrlList = new ArrayList<>();// 商品图片Url
	private String imgUrl = "";

	/**
	 * Filled from the detail reply when the item is already collected, or from the add-collect
	 * reply; sent as collectedid when uncollecting.
	 */
	private String collectId = "";// 收藏Id
	/**
	 * Display form of the shop price written by showGoodPrice, e.g. "12.0" is stored as "12";
	 * forwarded unchanged to the order screen.
	 */
	private String goodsPrice = "";// 商品价格（单位：元）
	/**
	 * Reused by every sendRequest call, which overwrites the same two keys, so a reload sends the
	 * current goodsId and uid.
	 */
	private Map<String, Object> paramHashMap = new HashMap<>();
	private boolean isCollected = false;// 是否已收藏

	/**
	 * Chosen by showDetail from the item's delivery address or from the shop; the map click
	 * proceeds only when both are non-empty.
	 */
	private String latitude = null;
	private String longitude = null;

	/**
	 * Recreated on every tap of the share icon; setCollectView updates its collect label only once
	 * it exists.
	 */
	private TopSharePopupWindow topSharePopupWindow;

	private OnClickListener topSharePopWindowOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The popup closes first so that every choice dismisses it, even when the detail has
			// not loaded and the method returns early.
			topSharePopupWindow.dismissWindow();
			if (detailItems == null) {
				return;
			}
			String shareImgUrl = detailItems.getCoverImg();
			shareTitle = detailItems.goods_name;
			// The share text falls back from the groupname extra to the goods name, so groupName
			// ends up non-null here, though it can still be empty.
			if (StringUtil.isEmpty(groupName)) {
				groupName = "";
				if(!StringUtil.isEmpty(detailItems.getGoodName())){
					groupName = detailItems.getGoodName();
				}
			}
			shareContent = groupName;

			switch (v.getId()) {
			case R.id.share_home_layout:
				UserInfoUtil.goToUserInfoFragment(DiscountGoodsDetailActivity.this);
				break;
			case R.id.share_search_layout:
				Intent intent = new Intent(mContext,
						SearchMenuActivity.class);
				intent.putExtra("position", 1);
				startActivity(intent);
				break;
			case R.id.share_comment_layout:
				UserInfoUtil.gotToMainFragment(mContext);
				break;
			case R.id.share_weixin_haoyou_layout:
				// Friends option: the URL is DISCOUNT_URL plus the goods id, and the cover image
				// is fetched asynchronously; mPicShareHandler does the actual sharing once the
				// bitmap arrives.
				url = GlobalConstant.DISCOUNT_URL + goodsId;
				ImageUtil.getPic(mContext, 0, shareImgUrl, mPicShareHandler);
				break;
			case R.id.share_weixin_pengyou_layout:
				url = GlobalConstant.DISCOUNT_URL + goodsId;
				// Timeline option joins the title and the group name with a dash, e.g. title "A"
				// and group "B" give "A-B"; with no group name the title alone is used.
				shareContent = shareTitle + "-" + shareContent;
				if (StringUtil.isEmpty(groupName)){
					shareContent = shareTitle;
				}
				ImageUtil.getPic(mContext, 1, shareImgUrl, mPicShareHandler);
				break;

			case R.id.share_fav_layout:
				// isLogin is called with true and only a logged-in user goes on; the toggle then
				// sends uncollect or collect according to the current isCollected.
				if (LoginUtil.isLogin(mContext, true)) {
					if (isCollected) {
						sendUncollectRequest();
					} else {
						sendCollectRequest();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the downloaded share bitmap in msg.obj. The cases 0 and 1 match the values the
	 * share listener passes to ImageUtil.getPic, and the same value selects the share target in
	 * shareToWeixinByPic.
	 */
	Handler mPicShareHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bitmap mBitmap = (Bitmap) msg.obj;
			switch (msg.what) {
			case 0:
				shareToWeixinByPic(0, mBitmap);
				break;
			case 1:
				shareToWeixinByPic(1, mBitmap);
				break;
			default:
				break;
			}
		}
	};

	private NetHandler DiscountGoodsDetailHandler = new NetHandler(this) {
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CheapGoodsDetailResp) {
				CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
				detailItems = resp.getDetailItems();
				if (detailItems != null) {
					 // Only the string "1" marks the item as collected; any other value, null
					 // included, clears the flag and leaves collectId at its previous value.
					 if ("1".equals(detailItems.getIsCollected())) {
					 isCollected = true;
					 collectId = detailItems.getCollectId();
					 }  else {
					 isCollected = false;
					 }

					// The server-time request goes out before showDetail runs, but timeHandler
					// lives on the same main looper, so its reply can only be handled after this
					// callback returns and the buy button is set up. This order lets the
					// not-started check override the button state.
					HttpRequestUtil.sendHttpGetRequest(mContext,
							"timeutil/servertimestamp", ServerTimeResp.class,
							timeHandler);
					goods_name = detailItems.goods_name;
					showDetail(detailItems);
					showLables(detailItems);
				}

			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 2086 closes the screen after the toast; any other error shows only the
			// server message and leaves the page unfilled.
			if ("2086".equals(errCode)) {
				showToast("抱歉，该商品已经下架或已售完，下次请赶早哦!");
				finish();
			} else {
				showToast(errMsg);
			}
		};

		// Runs for every message on this handler after the base class has dispatched it, so the
		// loading dialog from onCreate or onActivityResult is dismissed on success and on failure
		// alike.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
	};

	/**
	 * Checks whether the sale has started by comparing the goods start date with the server clock;
	 * only messages with what 1000 are handled.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
					ServerTimeResp resp = (ServerTimeResp) msg.obj;
					try {
						// Both times come in seconds and become milliseconds by appending "000"
						// before parsing, e.g. "12" becomes 12000. The parsed server time is also
						// stored on the application object.
						ZNJApplication.getInstance().serverCurrentTime = Long
								.parseLong(resp.serverTime + "000");
						long goodTime = Long.parseLong(detailItems
								.getStart_date() + "000");
						LogUtil.d(
								"DiscountGoodsDetailActivity",
								"",
								"startTime=" + goodTime
										+ "...Now = "
										+ ZNJApplication.getInstance().serverCurrentTime);
						// While the start time is still ahead, the button turns grey and stops
						// taking clicks. If either value fails to parse, the exception is
						// swallowed and the button keeps its state.
						if (goodTime > ZNJApplication.getInstance().serverCurrentTime) { // 开始时间未到则活动未开始
							discount_goods_buynow
									.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
							discount_goods_buynow.setClickable(false);
							Toast.makeText(DiscountGoodsDetailActivity.this,
									"活动未开始", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Handles the reply to sendGoodsCheckRequest, the last server check before the order screen.
	 */
	private NetHandler goodsCheckHandler = new NetHandler(this) {

		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof GoosCheckResp) {

				GoosCheckResp goodCheckResp = (GoosCheckResp) msg.obj;
				GoodCheckItem gcItem = goodCheckResp.getGoodCeckItem();
				if (gcItem != null) {
					// Only "1" requires a password; the buyPassword from the reply is handed to
					// the dialog as the value the hashed input must equal.
					if ("1".equals(gcItem.getNeedBuyPassword())) {
						toInputPasswdDialog(gcItem.getBuyPassword());
					} else {
						jumpGoodsOrder(goodsNameString, goodsPrice, goodsId,
								detailItems);
					}
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Four error codes each open a CommonAdUtil screen with a matching message: labels,
			// medals (given the current detail), real-name verification and sign-in. Any other
			// code only shows the server message.
			if ("30019".equals(errCode)) {
				String mag = "该商品需持有指定标签才可购买。";
				CommonAdUtil.toUserLablesActivity(mContext, mag);
			} else if ("30018".equals(errCode)) {
				CommonAdUtil.toUserMedalsActivity(mContext, detailItems);
			} else if ("30016".equals(errCode)) {
				String mag = "该商品需实名认证后才可购买。";
				CommonAdUtil.toAuthUserRealName(mContext, mag);
			} else if ("30017".equals(errCode)) {
				String mag = "该商品需要签到才可购买。";
				CommonAdUtil.toUserSignActivity(mContext, mag);
			} else {
				showToast(errMsg);
			}
		}

	};

	private NetHandler goodsCollectHandler = new NetHandler(this) {

		// The success toast shows before the reply type is checked. collectId and the flag change
		// only for an AddCollectedResp, while setCollectView runs either way.
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, R.string.song_fav_success,
					Toast.LENGTH_SHORT).show();
			if (msg.obj != null && msg.obj instanceof AddCollectedResp) {
				AddCollectedResp resp = (AddCollectedResp) msg.obj;

				collectId = resp.getCollectId();
				isCollected = true;
			}

			setCollectView();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	private NetHandler goodsunCollectHandler = new NetHandler(this) {
		// Success clears isCollected and refreshes the popup label; collectId keeps its old value
		// until a later collect replaces it.
		public void onSuccess(Message msg) {

			Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
			isCollected = false;
			setCollectView();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	/**
	 * Called from onCreate, and again from onActivityResult on RESULT_OK to reload the page. The
	 * caller shows the loading dialog, and DiscountGoodsDetailHandler dismisses it.
	 */
	private void sendRequest() {
		paramHashMap.put("goodid", goodsId);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil
				.sendHttpPostRequest(
						mContext,
						"benefitGoodApp/detail",
						paramHashMap,
						CheapGoodsDetailResp.class, DiscountGoodsDetailHandler);
	}

	/**
	 * 点击立即购买调用方法
	 * 
	 * @param goodsNameString
	 * @param goodsPrice
	 * @param goodsId
	 * @param detailItems2
	 */
	public void jumpGoodsOrder(String goodsNameString, String goodsPrice,
			String goodsId, CheapGoodsDetailItem detailItems2) {

		// Hands the order screen both name fields, the display price and a fixed count of "1",
		// plus restriction, stock, category and type. Only the first payment method is passed, and
		// only when the list is non-empty. detailItems2 must be non-null because its getters are
		// called directly.
		Intent intent = new Intent(mContext, CheapGoodsOrderActivity.class);
		intent.putExtra("goodsname", goodsNameString);
		intent.putExtra("goods_name", goods_name);
		intent.putExtra("goodsprice", goodsPrice);
		intent.putExtra("goodscount", "1");
		intent.putExtra("goodsid", goodsId);
		intent.putExtra("group_restricted", detailItems2.getGroup_restricted());
		intent.putExtra("leftnum", detailItems2.getLeftnum());
		intent.putExtra("cateid", detailItems2.group_attr);
		intent.putExtra("goodsType", detailItems2.getGoodsType());
		ArrayList<PayTypeItem> payTypeList = detailItems2.getPaymentList();
		if (payTypeList != null && payTypeList.size() > 0) {
			intent.putExtra("payTypeItem", payTypeList.get(0));
		}
		startActivity(intent);
	}

	/**
	 * 判断购买密码格式正确否
	 */
	public boolean isPsdNumber(String psd) {
		// matches() requires the whole input to fit, so one to four digits pass: "7" and "0123"
		// are accepted, while "" and "12345" are not. The lazy ? changes nothing under a full
		// match.
		final String check = "^[0-9]{1,4}?"; // 1至4位纯数字
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(psd);
		return matcher.matches();
	}

	/**
	 * 输入购买密码弹窗
	 */
	public void toInputPasswdDialog(final String buyPassword) { // 窗口
		// The dialog stays open after a wrong entry so the user can try again; it closes only on a
		// correct password, just before the order screen opens.
		final BuyPasswdDialog dialog = new BuyPasswdDialog(mContext);
		dialog.show();
		dialog.setTitle("请输入购买密码");
		dialog.getButton().setText("确定");
		dialog.getButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { // 按钮响应事件

				String buyPwd = dialog.getEditText().getText().toString(); // 输入的口令
				if (!isPsdNumber(buyPwd)) { // 仅数字组合才继续校验
					showToast("购买密码有误，请重新输入");
				} else {

					// The single digit "0" passes the format check but is still refused here.
					if ("0".equals(buyPwd)) {
						showToast("购买密码有误，请重新输入");
					} else {
						if (!StringUtil.isEmpty(buyPwd)) {
							// The digits are hashed with StringUtil.md5 and compared by exact
							// string equality with buyPassword from the goods-check reply, so that
							// value must be in the same form md5 returns.
							String buyPwdMd5 = StringUtil.md5(buyPwd);
							if (buyPwdMd5.equals(buyPassword)) {
								dialog.dismiss(); // 关闭对话框
								jumpGoodsOrder(goodsNameString, goodsPrice,
										goodsId, detailItems);
							} else {
								showToast("购买密码有误，请重新输入");
							}
						} else {
							showToast("请输入口令");
						}
					}
				}
			}
		});
	}

	/**
	 * 显示详情
	 * 
	 * @param items
	 */
	private void showDetail(CheapGoodsDetailItem items) {

		// The headline prefers group_name and falls back to getGoodName; the second name line
		// always shows goods_name.
		goodsNameString = items.group_name;// 商品名
		if (StringUtil.isEmpty(goodsNameString)) {
			goodsNameString = items.getGoodName();// 商品名
		}
		discount_goods_name.setText(goodsNameString);
		discount_goods_name_tv.setText(items.goods_name);// 商品名称
		discount_goods_detail_textView.setText(items.getGoodDesc());// 商品介绍
		// The stars are 20 dp squares: commentRank filled icons, then 5 - commentRank empty ones,
		// e.g. rank 3 gives 3 filled and 2 empty. A rank above 5 gives only filled icons, and a
		// rank below zero gives more than five empty ones.
		int dpToPixel = Util.dpToPixel(mContext, 20);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				dpToPixel, dpToPixel);
		int restCount;
		// Cleared first so that a reload does not add a second row of stars.
		linearRatingBar.removeAllViews();
		int commentRank = items.getCommentRank();
		if (commentRank > 0) {
			for (int i = 0; i < commentRank; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.icon_comment_2_pressed);
				linearRatingBar.addView(imageView);
			}
		}
		restCount = 5 - commentRank;
		if (restCount > 0) {
			for (int i = 0; i < restCount; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.icon_comment_2_normal);
				linearRatingBar.addView(imageView);
			}
		}
		// commentCount is a string, and an empty one counts as zero, which shows the no-reviews
		// text and makes the row unclickable. A non-numeric count throws NumberFormatException
		// from parseInt.
		int size = 0;
		String commentCount = items.commentCount;
		if (!StringUtil.isEmpty(commentCount)) {
			size = Integer.parseInt(commentCount);
		}
		if (size == 0) {
			discount_goods_evaluation_num.setText("暂无评价");
			discount_goods_evaluation_ll.setClickable(false);
		} else {
			discount_goods_evaluation_num.setText(size + "人评价");
			discount_goods_evaluation_ll.setClickable(true);
		}
		// 价格处理
		showGoodPrice(items);

		// The views and URLs are rebuilt in parallel, one placeholder per URL, so mViewList and
		// imageUrlList stay the same size, and the counter starts at 1/N. With a missing or empty
		// gallery, the old pager, lists and counter are left as they were.
		if (items.getGallery() != null && items.getGallery().length > 0) {
			goodsPhotoCount.setText("1/" + items.getGallery().length);// 商品图片数量
			imageUrlList.clear();
			if (mViewList == null) {
				mViewList = new ArrayList<ImageView>();
			} else {
				mViewList.clear();
			}

			for (int i = 0; i < items.getGallery().length; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageResource(R.drawable.lhyz_default_square);
				mViewList.add(imageView);
				imageUrlList.add(items.getGallery()[i]);// 加载url到列表
			}

			// A new adapter is set on each load so the pager picks up the rebuilt lists. The
			// adapter loads only page 0 itself, and the page listener loads the other pages when
			// they are selected.
			mViewPager.setAdapter(new MyPageAdapter());

			mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		}

		// The address and coordinates come from the item's delivery address when it is present,
		// otherwise from the shop. The phone is chosen the same way but separately, so the address
		// and the phone can come from different sources.
		shopInfoItem = items.getShopinfo();
		if (StringUtil.isEmpty(items.getDelivery_address())) { // 档口没地址拿餐馆
			if (shopInfoItem != null) {
				address = shopInfoItem.getBaddress();
				addressTextView.setText(Util.checkNull(address));
				latitude = shopInfoItem.getLatitude();
				longitude = shopInfoItem.getLongitude();
			}
		} else { // 档口有addr拿档口
			address = items.getDelivery_address();
			addressTextView.setText(Util.checkNull(address));
			latitude = items.getLatitude();
			longitude = items.getLongitude();
		}
		if (StringUtil.isEmpty(items.getR_phone())) { // 档口没电话拿餐馆
			if (shopInfoItem != null) {
				phoneTextView.setText(Util.checkNull(shopInfoItem.getPhone()));
			}
		} else { // 档口有电话拿档口
			phoneTextView.setText(Util.checkNull(items.getR_phone()));
		}

		// The shop name becomes the screen title, and the shop image URL is kept for the merchant
		// intro screen.
		if (shopInfoItem != null) {
			titleTextView.setText(shopInfoItem.getBname());
			imgUrl = shopInfoItem.getShopImg();
		}

		// With no stock left, the button stays visible but turns grey, loses its listener and
		// focus, and a sold-out toast shows. Otherwise it gets the active background and this
		// activity as its listener again, which restores it after an earlier load removed the
		// listener.
		if (items.getLeftnum() <= 0) { // 剩余数量不大于零时不能再购买了
			discount_goods_buynow.setVisibility(View.VISIBLE);
			discount_goods_buynow
					.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
			discount_goods_buynow.setOnClickListener(null);
			discount_goods_buynow.setFocusable(false);
			showToast("抱歉，该商品已经售完，下次请赶早哦!");
		} else {
			discount_goods_buynow.setVisibility(View.VISIBLE);
			discount_goods_buynow
					.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
			discount_goods_buynow.setFocusable(true);
			discount_goods_buynow.setOnClickListener(this);
		}

		// These helpers run last and each reads its own part of the same item; showMoreGoods also
		// scrolls the page back to the top.
		showGoodNotice(items);
		showMoreGoods(items); // 更多
		showCommentList(items);
	}

	/**
	 * 评论列表
	 * 
	 * @param good
	 */
	private void showCommentList(CheapGoodsDetailItem good) {
		// The list is cleared first so a reload does not stack rows. An empty commentList hides
		// the whole section, and more than five total comments show a "see all" row whose text
		// includes the count, e.g. 12 shows 查看全部12条评论.
		vCommentList.removeAllViews();
		ArrayList<CommentItem> list = good.commentList;
		if (list.isEmpty()) {
			findViewById(R.id.ll_good_detail_evaluations).setVisibility(
					View.GONE);
		} else {
			int size = 0;
			String commentCount = good.commentCount;
			if (!StringUtil.isEmpty(commentCount)) {
				size = Integer.parseInt(commentCount);
			}
			if (size > 5) {
				ll_other_evaluation.setVisibility(View.VISIBLE);
				discount_goods_evaluation.setText("查看全部"
						+ good.commentCount + "条评论");
			} else {
				ll_other_evaluation.setVisibility(View.GONE);
			}
		}
		// Inflates one row per comment and adds it to vCommentList in list order; updateRewardData
		// relies on this and uses a comment's list index as its child index.
		for (int i = 0; i < list.size(); i++) {

			CommentItem item = list.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.cheap_goods_evaluation_list_item2, null);
			vCommentList.addView(view);
			MyImageView icon = (MyImageView) view.findViewById(R.id.iv_icon);
			MyTextView name = (MyTextView) view.findViewById(R.id.tv_name);
			TextView level = (TextView) view.findViewById(R.id.tv_level);
			RatingBar rb = (RatingBar) view.findViewById(R.id.rb_evaluation);
			TextView date = (TextView) view.findViewById(R.id.tv_date);
			TextView comment = (TextView) view.findViewById(R.id.tv_comment);
			CommentRewardLayout reward_comment_layout = (CommentRewardLayout) view
					.findViewById(R.id.reward_comment_layout);
			final LinearLayout linear = (LinearLayout) view
					.findViewById(R.id.ll_container_img);

			// The reward widget is set up only for comments that have a cid. The RewardBean
			// carries type 3, the row index as its position tag and the cid as its resource id,
			// which updateRewardData later matches against the broadcast.
			if (!StringUtil.isEmpty(item.getCid())) {
				RewardBean rewardBean = new RewardBean(item.getUid(),
						item.getUsername(), item.getHeadimg(),
						good.goods_name);
				rewardBean.setResourceId(item.getCid());
				rewardBean.setType(3);
				rewardBean.setPositionTag(i);
				reward_comment_layout.setUpView(item.getRewardNum());
				reward_comment_layout.setRewardBean(rewardBean);
			}

			name.setUid(item.getUid());
			name.setName(item.getUsername());
			name.setText(item.getUsername());
			icon.setUid(item.getUid());
			icon.setName(item.getUsername());
			imageLoader.displayImage(item.getHeadimg(), icon, ZNJApplication
					.getInstance().optionsCircleNoCacheOnDisk);
			// The score is parsed as an integer for the star bar, and a missing medal level shows
			// LV0.
			rb.setRating(Integer.parseInt(item.getScore()));
			date.setText(TimeUtil.formatTime(item.getCtime()));
			comment.setText(StringUtil.unicode2String(item.getContent()));

			if (StringUtil.isEmpty(item.getMedal_level())) {
				level.setText("LV0");
			} else {
				level.setText("LV" + item.getMedal_level());
			}

			// 处理评论图片
			ArrayList<CommentPicList> commentPicList = item
					.getCommentPicList();
			// Each comment picture is a quarter of the screen width minus 52 dp, e.g. a 1080 px
			// screen at density 3 gives (1080 - 156) / 4 = 231 px. All pictures of a row share one
			// LayoutParams object with 4 px side margins.
			if (commentPicList != null && commentPicList.size() > 0) {
				linear.setVisibility(View.VISIBLE);
				final ArrayList<String> str = new ArrayList<String>();
				for (CommentPicList list2 : commentPicList) {
					str.add(list2.getImgUrl());
				}
				linear.setVisibility(View.VISIBLE);
				int dpToPixel = Util.dpToPixel(this, 52);
				int width = getWindowManager().getDefaultDisplay().getWidth()
						- dpToPixel;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						width / 4, LinearLayout.LayoutParams.MATCH_PARENT);
				for (int j = 0; j < str.size(); j++) {
					final int index = j;
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ScaleType.FIT_XY);
					layoutParams.setMargins(4, 0, 4, 0);
					imageView.setLayoutParams(layoutParams);
					imageLoader.displayImage(str.get(j), imageView, ZNJApplication.getInstance().options);
					linear.addView(imageView);
					// Tapping a picture opens the album at that picture's index, over all pictures
					// of the same comment, with saveFlag 1.
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									DiscountGoodsDetailActivity.this,
									ViewPagerAlbumActivity.class);
							intent.putExtra("imageUrlList", str);
							intent.putExtra("index", index);
							intent.putExtra("saveFlag", 1);
							startActivity(intent);
						}
					});
				}
			} else {
				linear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Finds the first comment whose cid equals the broadcast resource id and tells the reward
	 * widget in its row to add one. Nothing happens when the detail or the list is missing or
	 * empty, or when no row exists at that index.
	 */
	private void updateRewardData(String cId) {
		if (detailItems == null || vCommentList == null) {
			return;
		}
		ArrayList<CommentItem> list = detailItems.commentList;
		if (ListUtil.isEmpty(list)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (cId.equals(list.get(i).getCid())) {
				View view = vCommentList.getChildAt(i);
				if (view != null) {
					CommentRewardLayout reward_comment_layout = (CommentRewardLayout) view
							.findViewById(R.id.reward_comment_layout);
					reward_comment_layout.updateAddNum();
					return;
				}
			}
		}
	}

	/**
	 * 其他商品
	 * 
	 * @param good
	 */
	private void showMoreGoods(CheapGoodsDetailItem good) {
		// Shows at most three recommended goods (indices 0 to 2), and the "more" link appears only
		// for more than two, e.g. 3 items show all three plus the link, and 2 items show both
		// without it. An empty list hides the whole block.
		vCommondGoods.removeAllViews();
		ArrayList<DiscountRecommentItem> list = (ArrayList<DiscountRecommentItem>) good.ecsGrouplist;
		if (list.isEmpty()) {
			ll_other_goods.setVisibility(View.GONE);
		} else {
			int size = list.size();
			if (size > 2) { // 实际大于两个才有
				discount_goods_other.setVisibility(View.VISIBLE);
			} else { // 不大于两个没有
				discount_goods_other.setVisibility(View.GONE);
			}
			LogUtil.d("", "showMoreGoods", "pre size= " + size);
			for (int i = 0; i < size && i <= 2; i++) {
				final DiscountRecommentItem item = list.get(i);
				ViewHolder holder = new ViewHolder();
				View view = LayoutInflater.from(this).inflate(
						R.layout.discount_list_item, null);
				vCommondGoods.addView(view);

				holder.mImg = (ImageView) view
						.findViewById(R.id.discount_item_img);
				holder.mTitle = (TextView) view
						.findViewById(R.id.discount_item_title);
				holder.mContent = (TextView) view
						.findViewById(R.id.discount_item_detail);
				holder.mDistance = (TextView) view
						.findViewById(R.id.discount_item_distance);
				holder.mCurrent = (TextView) view
						.findViewById(R.id.discount_item_current_price);
				holder.mOrginal = (TextView) view
						.findViewById(R.id.discount_item_original_cost);
				holder.mSoldCount = (TextView) view
						.findViewById(R.id.discount_item_sold_count);
				holder.vLine = view.findViewById(R.id.ll_list_item_line);
				holder.vlables = (LinearLayout) view
						.findViewById(R.id.ll_discount_list_item_lables);
				holder.vLablesLayout = view
						.findViewById(R.id.hs_discount_list_item_lables);
				holder.vLablesLayout.setFocusable(false);
				holder.vLablesLayout.setEnabled(false);

				holder.mTitle.setText(item.getGoodname());
				holder.mContent.setText(item.getGroupname());

				String shopPrice = item.getShopprice();
				String marketPrice = item.getMarketprice();
				String isShowmarketPrice = item.getShow_market_price();
				String show_sellnum = item.getShow_sellnum();
				String sellNum = item.getSellnum();
				// Empty price or sales fields default to "0", and whole-number prices lose their
				// decimals, e.g. "25.00" shows as "25" while "25.5" stays as it is.
				if (StringUtil.isEmpty(sellNum)) {
					sellNum = "0";
				}
				if (StringUtil.isEmpty(shopPrice)) {
					shopPrice = "0";
				}
				if (StringUtil.isEmpty(marketPrice)) {
					marketPrice = "0";
				}

				double price1 = Double.parseDouble(shopPrice);
				if (price1 == (int) price1) {// 是否为整数
					shopPrice = (int) price1 + "";
				}
				double price2 = Double.parseDouble(marketPrice);
				if (price2 == (int) price2) {// 是否为整数
					marketPrice = (int) price2 + "";
				}
				holder.mCurrent.setText(shopPrice);

				// The market price and the sales count start INVISIBLE rather than GONE, so they
				// keep their space in the row. Each becomes visible only when its show flag is
				// "1", and the market price gets a strikethrough.
				holder.mOrginal.setVisibility(View.INVISIBLE);
				if ("1".equals(isShowmarketPrice)) { // 显示市场价则显示设置才原价
					holder.mOrginal.setVisibility(View.VISIBLE);
					holder.mOrginal.setText("￥" + marketPrice);
					holder.mOrginal.getPaint()
							.setFlags(holder.mOrginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
				}
				holder.mSoldCount.setVisibility(View.INVISIBLE);
				if ("1".equals(show_sellnum)) {
					holder.mSoldCount.setVisibility(View.VISIBLE);
					holder.mSoldCount.setText("已售" + sellNum + "份");
				}

				imageLoader.displayImage(item.getCoverimg(), holder.mImg,
						ZNJApplication.getInstance().options);
				setBuyLables(item, holder); // 设置标签
				// Tapping a recommendation opens a new instance of this same screen for that goods
				// id and group name.
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mContext,
								DiscountGoodsDetailActivity.class);
						intent.putExtra("goodid", item.getGoodid());
						intent.putExtra("name", item.getGoodname());
						intent.putExtra("groupname", item.getGroupname());
						startActivity(intent);
					}
				});
			}

			// 刷新后滚动到顶部
			final ScrollView mScrollView = (ScrollView) findViewById(R.id.discount_scroll_zone);
			// The scroll to the top is delayed by 500 ms so that it runs after the rows just added
			// have had time to lay out.
			mScrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					mScrollView.scrollTo(0, 0);
				}
			}, 500);
		}
	}

	/**
	 * 设置标签
	 * 
	 * @param item
	 * @param holder
	 */
	private void setBuyLables(DiscountRecommentItem item, ViewHolder holder) {
		// Starts with the label strip and its divider hidden and empty, and shows them when there
		// is a positive buy level or at least one label. A level such as "3" adds a pink "Lv3" tag
		// first; a null or non-numeric level is swallowed and adds nothing. getBuyLables must
		// return a non-null list.
		holder.vLine.setVisibility(View.GONE);
		holder.vLablesLayout.setVisibility(View.GONE);
		holder.vlables.removeAllViews();
		String lv = item.getBuyLevel();
		LogUtil.d("", "", "level=" + lv);
		try {
			if (Integer.parseInt(lv) > 0) {
				holder.vLablesLayout.setVisibility(View.VISIBLE);
				holder.vLine.setVisibility(View.VISIBLE);
				TextView vLv = new TextView(mContext);
				vLv.setText("Lv" + lv);
				vLv.setTextColor(0xfff97891);
				vLv.setTextSize(10);
				holder.vlables.addView(vLv);
				vLv.setBackgroundResource(R.drawable.bg_good_medal_level);

				LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params0.setMargins(10, 0, 10, 0);
				vLv.setLayoutParams(params0);
			}
		} catch (Exception e) {
		}
		List<UserLableListItem> list = item.getBuyLables();
		if (!list.isEmpty()) {
			holder.vLablesLayout.setVisibility(View.VISIBLE);
			holder.vLine.setVisibility(View.VISIBLE);
		}
		for (UserLableListItem lable : list) {
			TextView vLv = new TextView(mContext);
			vLv.setText(lable.name);
			vLv.setTextColor(0xff58baa0);
			vLv.setTextSize(10);
			holder.vlables.addView(vLv);
			vLv.setBackgroundResource(R.drawable.bg_good_lables);

			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params0.setMargins(10, 0, 10, 0);
			vLv.setLayoutParams(params0);
		}
	}

	/**
	 * Holds the views of one recommendation row, looked up once so that the row setup and
	 * setBuyLables can reach them.
	 */
	private class ViewHolder {

		private ImageView mImg;
		private TextView mTitle;
		private TextView mContent;
		private TextView mDistance;
		private TextView mCurrent;
		private TextView mOrginal;
		private TextView mSoldCount;
		private View vLine;
		private View vLablesLayout;
		private LinearLayout vlables;

	}

	/**
	 * 购买须知
	 * 
	 * @param item
	 */
	private void showGoodNotice(CheapGoodsDetailItem item) {
		// The notice block is hidden and emptied first, and addGoodBuyNotice then decides whether
		// it shows.
		vGoodBuyNotice.setVisibility(View.GONE);
		vGoodBuyNotice.removeAllViews();
		if (item.infos != null) {
			addGoodBuyNotice(item.infos);
		}
		// A can_backgoods of "0" shows the no-return row; any other value shows the return row,
		// and a can_expireback of "0" then changes that row's text.
		if ("0".equals(item.can_backgoods)) {
			findViewById(R.id.ll_is_good_not_back).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_is_good_can_back).setVisibility(View.VISIBLE);
			if ("0".equals(item.can_expireback)) {
				((TextView) findViewById(R.id.tv_is_good_time_back))
						.setText("不可过期退");
			}
		}

		discount_goods_left.setVisibility(View.INVISIBLE);
		if ("1".equals(item.getShow_stock())) { // 显示存货量
			// Stock shows only when show_stock is "1", and negative counts are clamped, e.g. -2
			// shows 存货量：0.
			int i = item.getLeftnum() < 0 ? 0 : item.getLeftnum();
			discount_goods_left.setVisibility(View.VISIBLE);
			discount_goods_left.setText("存货量：" + i);
		}

	}

	/**
	 * 显示价格处理
	 * 
	 * @param item
	 */
	private void showGoodPrice(CheapGoodsDetailItem item) {

		// The market price line appears only when show_market_price is "1", formatted through
		// Util.getRmb as HTML and struck through. The shop price always shows and is also stored
		// in goodsPrice for the order screen.
		discount_goods_price_whole.setVisibility(View.INVISIBLE);
		if ("1".equals(item.getShow_market_price())) {

			String marketPrice = item.getMarketPrice();
			if (StringUtil.isEmpty(marketPrice)) {
				marketPrice = "0";
			}
			double price2 = Double.parseDouble(marketPrice);
			if (price2 == (int) price2) {// 是否为整数
				marketPrice = (int) price2 + "";
			}
			discount_goods_price_whole.setVisibility(View.VISIBLE);
			discount_goods_price_whole.setText(Html.fromHtml(Util
					.getRmb(marketPrice)));
			discount_goods_price_whole.getPaint().setFlags(
					discount_goods_price_whole.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
		}
		String shopPrice = item.getShopPrice();
		if (StringUtil.isEmpty(shopPrice)) {
			shopPrice = "0";
		}
		double price1 = Double.parseDouble(shopPrice);
		if (price1 == (int) price1) {// 是否为整数
			shopPrice = (int) price1 + "";
		}
		goodsPrice = shopPrice;
		discount_goods_price_onsale.setText(shopPrice);

	}

	/**
	 * 购买须知内容
	 */
	private void addGoodBuyNotice(GoodInfomation infos) {

		// isFlag stays true only when all six fields are empty, and then the block stays hidden.
		// Each non-empty field adds one titled section, and every field except the warm prompt
		// gets a leading bullet.
		boolean isFlag = true;
		if (!StringUtil.isEmpty(infos.expiryDate)) {
			createGoodBuyNoticeView("有效期", "· " + infos.expiryDate);
			isFlag = false;
		}
		if (!StringUtil.isEmpty(infos.usableRange)) {
			createGoodBuyNoticeView("适用范围", "· " + infos.usableRange);
			isFlag = false;
		}
		if (!StringUtil.isEmpty(infos.usageRule)) {
			createGoodBuyNoticeView("使用规则", "· " + infos.usageRule);
			isFlag = false;
		}
		if (!StringUtil.isEmpty(infos.reserveInformation)) {
			createGoodBuyNoticeView("预约信息", "· " + infos.reserveInformation);
			isFlag = false;
		}
		if (!StringUtil.isEmpty(infos.deliveryArea)) {
			createGoodBuyNoticeView("配送范围", "· " + infos.deliveryArea);
			isFlag = false;
		}
		if (!StringUtil.isEmpty(infos.warmPrompt)) {
			createGoodBuyNoticeView("温馨提示", infos.warmPrompt);
			isFlag = false;
		}

		if (!isFlag) {
			vGoodBuyNotice.setVisibility(View.VISIBLE);
		} else {
			vGoodBuyNotice.setVisibility(View.GONE);
		}
	}

	private void createGoodBuyNoticeView(String title, String content) {

		// Sections are appended in call order with 15 px top and bottom margins. The content goes
		// into a WebView as UTF-8 HTML, so any markup in the field is rendered.
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_good_buy_notice, null);
		vGoodBuyNotice.addView(view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 15, 0, 15);
		view.setLayoutParams(params);

		TextView vTitle = (TextView) view.findViewById(R.id.tv_notice_title);
		WebView vContent = (WebView) view.findViewById(R.id.tv_notice_content);
		vTitle.setText(title);
		vContent.getSettings().setDefaultTextEncodingName("UTF-8"); // 防止乱码
		vContent.loadData(content, "text/html;charset=UTF-8", null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The receiver is registered before the request so reward broadcasts are caught while the
		// page is open; DiscountGoodsDetailHandler dismisses the loading dialog shown here.
		regiseterReceiver(); // 注册广播
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		sendRequest();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters the receiver registered in onCreate so that it does not outlive the
		// activity.
		if (receiverBrocast != null) {
			unregisterReceiver(receiverBrocast); // 取消注册广播
		}
	}

	@Override
	public void initViews() {
		// Starts with an empty title and the share icon on the right; showDetail later sets the
		// title to the shop name.
		CommonTitleUtil.initCommonTitle(this, "", R.drawable.news_share_icon, false, false);
		titleTextView = (TextView) findViewById(R.id.common_title_center_text);
		rightLayout = findViewById(R.id.common_title_right);
		discount_goods_pic = (FrameLayout) findViewById(R.id.discount_goods_picture);
		discount_goods_detail = (LinearLayout) findViewById(R.id.ll_good_to_detail);
		discount_goods_map = (RelativeLayout) findViewById(R.id.discount_goods_map);// 地址
		discount_goods_evaluation = (TextView) findViewById(R.id.discount_goods_evaluation);
		discount_goods_other = findViewById(R.id.tv_discount_goods_other);// 更多商品
		discount_goods_businesses = (RelativeLayout) findViewById(R.id.discount_goods_businesses);
		discount_goods_buynow = (Button) findViewById(R.id.discount_goods_buynow);
		discount_goods_phone_layout = findViewById(R.id.discount_goods_phone);
		discount_goods_price_onsale = (TextView) findViewById(R.id.discount_goods_price_onsale);// 商品现价
		discount_goods_price_whole = (TextView) findViewById(R.id.discount_goods_price_whole);// 商品原价
		discount_goods_left = (TextView) findViewById(R.id.discount_goods_left);// 存货量
		ll_other_goods = (LinearLayout) findViewById(R.id.ll_other_goods);// 更多商品
		ll_other_evaluation = (LinearLayout) findViewById(R.id.ll_other_evaluation);// 评价
		discount_goods_name = (TextView) findViewById(R.id.discount_goods_name);
		discount_goods_name_tv = (TextView) findViewById(R.id.discount_goods_name_tv);// 商品名称
		goodsPhotoCount = (TextView) findViewById(R.id.discount_goods_photo_count);// 商品图片数量
		discount_goods_detail_textView = (TextView) findViewById(R.id.discount_goods_detail_textView);
		linearRatingBar = (LinearLayout) findViewById(R.id.linear_ratingbar);
		discount_goods_evaluation_num = (TextView) findViewById(R.id.discount_goods_evaluation_num);
		discount_goods_evaluation_ll = (LinearLayout) findViewById(R.id.discount_goods_evaluation_ll);// 评论详情
		addressTextView = (TextView) findViewById(R.id.discount_goods_address_textview);// 商品地址
		phoneTextView = (TextView) findViewById(R.id.discount_goods_phone_textview);
		mViewPager = (ViewPager) findViewById(R.id.goods_detail_image_viewpager);

		vLablesLayout = (LinearLayout) findViewById(R.id.ll_good_need_lv);// 标签布局
		vDetailLables = (FlowLayout) findViewById(R.id.group_autolinefeed);
		vGoodBuyNotice = (LinearLayout) findViewById(R.id.ll_good_buy_need); // 商品须知
		vCommondGoods = (LinearLayout) findViewById(R.id.ll_good_other_goods); // 更多商品
		vCommentList = (LinearLayout) findViewById(R.id.ll_good_other_evaluation); // 最新评价

		// The currency mark beside the sale price comes from Util.getRmb with an empty amount,
		// rendered as HTML.
		TextView rmb = (TextView) findViewById(R.id.discount_goods_price_onsale_index);
		rmb.setText(Html.fromHtml(Util.getRmb("")));
	}

	@Override
	public void bindListener() {
		// The buy button's listener set here is removed by showDetail when stock runs out and set
		// again when stock is available.
		rightLayout.setOnClickListener(this);
		discount_goods_pic.setOnClickListener(this);
		discount_goods_detail.setOnClickListener(this);
		discount_goods_map.setOnClickListener(this);
		discount_goods_evaluation.setOnClickListener(this);
		discount_goods_businesses.setOnClickListener(this);
		discount_goods_other.setOnClickListener(this);
		discount_goods_buynow.setOnClickListener(this);
		discount_goods_phone_layout.setOnClickListener(this);
		discount_goods_evaluation_ll.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_goods_detail;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		// groupname may be absent; the share listener then uses the goods name in its place.
		goodsId = getIntent().getStringExtra("goodid");
		groupName = getIntent().getStringExtra("groupname");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:// 分享
			// A new popup is made on every tap, and its collect label is set from isCollected
			// before it drops below the title bar.
			topSharePopupWindow = new TopSharePopupWindow(mContext, R.layout.news_detail_share_popwindow, topSharePopWindowOnClick);
			setCollectView();
			topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.discount_goods_picture:
			// Opens the album at the first picture, but only after a gallery has been loaded.
			if (imageUrlList.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ViewPagerAlbumActivity.class);
				intent.putExtra("saveFlag", 1);
				intent.putExtra("index", 0);
				intent.putStringArrayListExtra("imageUrlList", imageUrlList);
				startActivity(intent);
			}
			break;
		case R.id.discount_goods_buynow:
			// Buying is refused once the detail is loaded and isOnSale is not 1. Otherwise, after
			// login, an outlink opens the in-app browser with sharing hidden; without one, the
			// goodscheck request starts the password and order chain.
			if (detailItems != null && detailItems.getIsOnSale() != 1) {
				showToast("抱歉，该商品已经售完，下次请赶早哦!");
			} else {
				if (LoginUtil.isLogin(mContext, true)) {
					if (detailItems!=null && detailItems.getOutlink()!=null && !StringUtil.isEmpty(detailItems.getOutlink())) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(mContext, XweiBrowerActivity2.class);
						intent.setData(Uri.parse(detailItems.getOutlink()));
						intent.putExtra("title", detailItems.getGoodName());
						intent.putExtra("isNoShowShare", true);
						startActivity(intent);
					}else{
						sendGoodsCheckRequest();
					}
				}
			}
			break;

		case R.id.discount_goods_evaluation_ll: // 评论详情
			// A count that fails to parse is swallowed and the tap does nothing; the
			// discount_goods_evaluation case below repeats this same logic.
			if (detailItems != null) {
				try {
					int count = Integer.parseInt(detailItems.commentCount);
					if (count > 0) {
						Intent intent_goods_evaluation = new Intent(this,
								CheapGoodsEvaluationActivity.class);
						intent_goods_evaluation.putExtra("ttype", "group");
						intent_goods_evaluation.putExtra("goodName",
								detailItems.goods_name);
						intent_goods_evaluation.putExtra("itemid", goodsId);
						startActivity(intent_goods_evaluation);
					} else {
						showToast("暂无评价");
					}
				} catch (Exception e) {
				}
			}
			break;

		case R.id.discount_goods_map:
			// The coordinates are joined as "lat,lng" in one extra, with the goods name and the
			// chosen address.
			if (!StringUtil.isEmpty(latitude) && !StringUtil.isEmpty(longitude)) {
				Intent intent_map = new Intent(this,
						ShowLocationMapActivity.class);
				intent_map.putExtra("data", latitude + "," + longitude);
				intent_map.putExtra("goodsName", detailItems.goods_name);
				intent_map.putExtra("goodsAddr", address);
				startActivity(intent_map);
			}
			break;
		case R.id.discount_goods_phone:
			// The number is read back from the shown text, so it is whichever item or shop phone
			// showDetail chose.
			String phone = phoneTextView.getText().toString().trim();
			if (!StringUtil.isEmpty(phone)) {
				showPhoneDialog(phone);
			}
			break;
		case R.id.discount_goods_businesses: // 商家
			// Opens the intro screen on its merchant view (index 1) with the shop description and
			// image, or shows a toast when no shop info came back.
			if (shopInfoItem != null) {
				Intent intent_goods_detail = new Intent(this,
						CheapGoodsDetailIntroductionActivity.class);
				intent_goods_detail
						.putExtra("goodsdetail", shopInfoItem.getBdesc());
				intent_goods_detail.putExtra("goodsphoto", imgUrl);
				intent_goods_detail.putExtra("index", 1);
				startActivity(intent_goods_detail);
			} else {
				showToast("暂无商家介绍");
			}
			break;
		case R.id.ll_good_to_detail: // 美食详情
			// Opens the intro screen on its goods view (index 0) only when the item has a detail
			// text.
			if (detailItems != null) {
				if (StringUtil.isEmpty(detailItems.getGoodDetail())) {
					showToast("暂无商品详情");
				} else {
					Intent intent_goods_detail = new Intent(this,
							CheapGoodsDetailIntroductionActivity.class);
					intent_goods_detail.putExtra("goodsdetail",
							detailItems.getGoodDetail());
					intent_goods_detail.putExtra("index", 0);
					startActivity(intent_goods_detail);
				}
			}
			break;
		case R.id.discount_goods_evaluation:
			if (detailItems != null) {
				try {
					int count = Integer.parseInt(detailItems.commentCount);
					if (count > 0) {
						Intent intent_goods_evaluation = new Intent(this,
								CheapGoodsEvaluationActivity.class);
						intent_goods_evaluation.putExtra("ttype", "group");
						intent_goods_evaluation.putExtra("goodName",
								detailItems.goods_name);
						intent_goods_evaluation.putExtra("itemid", goodsId);
						startActivity(intent_goods_evaluation);
					} else {
						showToast("暂无评价");
					}
				} catch (Exception e) {
				}
			}
			break;
		case R.id.tv_discount_goods_other:
			// Opens the other-goods list with the headline name and, when the detail is loaded and
			// has a shop, the shop's bid.
			Intent intent_goods_other = new Intent(this,
					DiscountOtherActivity.class);
			intent_goods_other.putExtra("name", goodsNameString);
			if (detailItems != null) {
				ShopInfoItem shopInfoItem = detailItems.getShopinfo();
				if (shopInfoItem != null) {
					intent_goods_other
							.putExtra("bid", shopInfoItem.getBid());
				}
			}
			startActivity(intent_goods_other);
			break;
		default:
			break;
		}

	}

	/**
	 * 准备购买检查
	 */
	private void sendGoodsCheckRequest() {
		// Uses its own local map rather than the shared field and checks one unit with action
		// groupon; goodsCheckHandler dismisses the dialog and decides the next step.
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<>();
		paramHashMap.put("goodsid", goodsId);
		paramHashMap.put("goodsnum", 1);
		paramHashMap.put("action", "groupon"); // 团消所用
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"choicenessGoodApp/goodscheck", paramHashMap,
				GoosCheckResp.class, goodsCheckHandler);
	}

	/**
	 * 确认拨打电话
	 * 
	 * @param phone
	 */
	private void showPhoneDialog(final String phone) {

		// Asks for confirmation first, because ACTION_CALL dials directly instead of opening the
		// dialer; on Android this needs the CALL_PHONE permission.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认拨打电话吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phone));
				mContext.startActivity(intent);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();

	}

	/**
	 * 显示动态标签
	 */
	private void showLables(CheapGoodsDetailItem item) {
		// 等级标签
		vDetailLables.removeAllViews();
		// Labels the goods itself in the flow layout, in the same way setBuyLables labels
		// recommendations, but with 11 sp text. vLablesLayout is only ever made visible in this
		// file, never hidden again. A null or non-numeric level is swallowed, and getLables must
		// return a non-null list.
		String lv = item.getBuyLevel();
		LogUtil.d("", "", "level=" + lv);
		try {
			if (Integer.parseInt(lv) > 0) {
				vLablesLayout.setVisibility(View.VISIBLE);
				TextView vLv = new TextView(mContext);
				vLv.setText("Lv" + lv);
				vLv.setTextColor(0xfff97891);
				vLv.setTextSize(11);
				vDetailLables.addView(vLv);
				vLv.setBackgroundResource(R.drawable.corner_f96291);
				ViewGroup.MarginLayoutParams params0 = new ViewGroup.MarginLayoutParams(
						ViewGroup.MarginLayoutParams.WRAP_CONTENT,
						ViewGroup.MarginLayoutParams.WRAP_CONTENT);
				params0.setMargins(10, 0, 10, 10);
				vLv.setLayoutParams(params0);
			}
		} catch (Exception e) {
		}
		List<UserLableListItem> list = item.getLables();
		if (!list.isEmpty()) {
			vLablesLayout.setVisibility(View.VISIBLE);
		}
		for (UserLableListItem lable : list) {
			TextView vLv = new TextView(mContext);
			vLv.setText(lable.name);
			vLv.setTextColor(0xff58baa0);
			vLv.setTextSize(11);
			vDetailLables.addView(vLv);
			vLv.setBackgroundResource(R.drawable.bg_good_lables);
			ViewGroup.MarginLayoutParams params0 = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			params0.setMargins(10, 0, 10, 10);
			vLv.setLayoutParams(params0);
		}
	}

	/**
	 * ------------------------------------------------------------------------
	 * 以下为收藏取消收藏
	 */

	/**
	 * 发送收藏请求
	 */
	private void sendCollectRequest() {

		// Posts uid, goods id and ctype "1"; on success goodsCollectHandler stores the returned
		// collect id.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("itemid", goodsId);
		paramHashMap.put("ctype", "1");
		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/addcollect", paramHashMap,
				AddCollectedResp.class, goodsCollectHandler);

	}

	/**
	 * 发送取消收藏请求
	 */
	private void sendUncollectRequest() {

		// Deletes by collectId rather than by goods id, so it depends on collectId from the detail
		// reply or from an earlier collect.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);// 用户ID
		paramHashMap.put("collectedid", collectId);
		paramHashMap.put("ctype", "1");

		ProgressUtil.showProgressDialog(mContext,
				getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/deletecollect", paramHashMap,
				CommonResp.class, goodsunCollectHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any RESULT_OK reloads the detail whatever the request code, which refreshes stock, price
		// and collect state.
		if (resultCode == RESULT_OK) {
			ProgressUtil.showProgressDialog(mContext, "加载中...");
			sendRequest();
		} else if (requestCode == 999) {
			if (data == null) {
				return;
			}
			if (resultCode == 2) {
				mTencentOauth = (OAuthV2) data.getExtras().getSerializable(
						"oauth");
				if (mTencentOauth.getStatus() == 0) {
					AccessTokenKeeper.writeTencentAccessToken(mContext,
							mTencentOauth);
					Intent intent = new Intent(mContext, WXEntryActivity.class);
					intent.putExtra("shareType", 1);
					intent.putExtra("shareContent", shareContent);
					startActivity(intent);
				} else {
					showToast(getString(R.string.share_oauth_failure));
				}
			}
		}
	}

	// 设置收藏的文字
	private void setCollectView() {

		// Does nothing before the popup exists; because the label follows isCollected, it must be
		// called after the flag changes.
		if (topSharePopupWindow != null && topSharePopupWindow.view != null) {
			TextView tv = (TextView) topSharePopupWindow.view
					.findViewById(R.id.share_fav_textview);
			if (isCollected) {
				tv.setText("取消收藏");
			} else {
				tv.setText("添加收藏");
			}
		}
	}

	/**
	 * 注册评论打赏广播接收器
	 */
	private void regiseterReceiver() {
		// Listens only for Constants.ACTION_REWARD_DO.
		receiverBrocast = new RewardReceiverBrocast();
		IntentFilter filter = new IntentFilter();
		// 打赏执行事件
		filter.addAction(Constants.ACTION_REWARD_DO);
		registerReceiver(receiverBrocast, filter);
	}

	class RewardReceiverBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on ACTION_REWARD_DO with a non-empty resourceId, which updateRewardData
			// matches against comment cids.
			String action = intent.getAction();
			intent.getIntExtra("positionTag", -1);
			String resourceId = intent
					.getStringExtra("resourceId");
			if (action.equals(Constants.ACTION_REWARD_DO)
					&& !StringUtil.isEmpty(resourceId)) {
				updateRewardData(resourceId);
			}
		}
	}

	/**
	 * Keeps the photo counter and lazy image loading in step with the pager; the scroll callbacks
	 * do nothing.
	 */
	class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// Updates the counter, e.g. selecting index 2 of 5 shows 3/5, and loads that page's
			// image on demand.
			goodsPhotoCount.setText((position + 1) + "/" + mViewList.size());
			final ImageView pushMenuImage = mViewList.get(position);
			imageLoader.displayImage(imageUrlList.get(position), pushMenuImage,
					ZNJApplication.getInstance().options);

		}
	}

	/**
	 * 实现一个ViewPager的适配器
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {

		/**
		 * The pages are the prebuilt mViewList views, so the count follows that list, and each
		 * view serves as its own key, compared by identity in isViewFromObject.
		 */
		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewList.get(position));
		}

		/**
		 * 显示图片
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewList.get(position));
			// Only page 0 loads its image here; other pages keep their placeholder until
			// onPageSelected loads them.
			if (position == 0 && imageUrlList.size() > 0) {
				imageLoader.displayImage(imageUrlList.get(position),
						mViewList.get(position),
						ZNJApplication.getInstance().options);

			}
			// Tapping any page opens the album at the pager's current item over all gallery URLs.
			mViewList.get(position).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
	                if (!ListUtil.isEmpty(imageUrlList)) {
						Intent intent = new Intent();
						intent.setClass(mContext, ViewPagerAlbumActivity.class);
						intent.putExtra("index", mViewPager.getCurrentItem());
						intent.putStringArrayListExtra("imageUrlList",
								imageUrlList);
						startActivity(intent);
	                }
				}
			});
			return mViewList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, so restoreState has nothing to restore.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}
}
