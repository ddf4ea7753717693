/*
 * Shows the three VIP medal goods and lets the user start buying one. onCreate requests the user's
 * medal list, and medalHandler takes the owned VIP medal code from it. medalHandler then requests
 * the goods list, but only if catId is present. handler fills the three rows from that list, and
 * setClickable greys out rows already bought. A tap on a row's button runs a goods check, and only
 * if that succeeds does the order screen open with the tapped goods' details.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.logic.model.response.UserMedalListResp;
import com.syvafen.znj.logic.request.DiscountCateListRequest;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserMedalChargeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Row 1, 2 and 3 views are filled for goods ids 2021, 2020 and 2019 in showMedalVipinfo.
	 */
	private TextView vMedalName1, vMedalName2, vMedalName3 ;
	private TextView vMedalPrice1, vMedalPrice2, vMedalPrice3 ;
	private TextView vScore_1, vScore_2, vScore_3 ;
	private Button vBtnBuy1, vBtnBuy2, vBtnBuy3 ;
	/**
	 * medalCode starts as the intent extra "code" and is overwritten by the medal list response.
	 * catId is only tested for emptiness before the goods request is sent.
	 */
	private String medalCode, catId ;
	private List<DiscountRecommentItem> list = new ArrayList<DiscountRecommentItem>();
	/**
	 * The goods whose button was tapped last; sendCheck and goodsCheckHandler both read it, so it
	 * must be set before sendCheck runs.
	 */
	private DiscountRecommentItem item ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the request chain: the medal list response triggers the goods list request, so
		// the two calls run one after the other.
		sendUserMedalRequest();
	}
	
	/**
	 * Receives the goods list. handleMessage closes the progress dialog opened in
	 * sendUserMedalRequest before passing the message on to onSuccess or onFailed.
	 */
	private NetHandler handler = new NetHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof DiscountRecommendListResp){
				DiscountRecommendListResp resp = (DiscountRecommendListResp)msg.obj ;
				list = resp.getDiscountRecommentList() ;
				// The layout hidden in initViews becomes visible only once goods data has arrived.
				findViewById(R.id.ll_user_medal_vip_layout).setVisibility(View.VISIBLE) ;
				// showMedalVipinfo also calls setClickable, so button states are recomputed once
				// per item.
				for(DiscountRecommentItem item : list){
					showMedalVipinfo(item) ;
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
		
	};

	@SuppressLint("HandlerLeak")
	private Handler medalHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof UserMedalListResp) {
					UserMedalListResp resp = (UserMedalListResp) msg.obj;
					try {
						List<UserMedalItem> levels = resp.list ;

						// Later matches overwrite earlier ones, so if several type "1" medals have
						// status "1" or "2", the last one's code wins. If the list is null, the
						// exception is swallowed and medalCode keeps its intent value.
						for (UserMedalItem userMedalItem : levels) {
							if ("1".equals(userMedalItem.type)) { // type == 1
								if("1".equals(userMedalItem.status) || "2".equals(userMedalItem.status)){
									medalCode = userMedalItem.code;
								}
							}
						}
					} catch (Exception e) {
					}
					
					// With no catId no further request is made, so the progress dialog is closed
					// here. Otherwise it stays open until handler receives the goods response.
					if(!StringUtil.isEmpty(catId)){
						sendRequest() ;
					}else{
						ProgressUtil.dismissProgressDialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * The catid parameter comes from the application-wide value rather than the catId field.
	 */
	private void sendRequest(){
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid) ;
		paramHashMap.put("catid", ZNJApplication.getInstance().user_medal_vip_cate_id) ;
		DiscountCateListRequest discountCateListRequest = new DiscountCateListRequest(mContext, handler, paramHashMap, "benefitGoodApp/list");
		discountCateListRequest.sendHttpRequest();
	}
	
	/**
	 * All three buttons are re-enabled first, then disabled according to the owned VIP level. For
	 * example, "12" disables rows 1 and 2, labels row 2 as bought and offers an upgrade on row 3.
	 * Any other code leaves all three enabled.
	 */
	private void setClickable(){
		vBtnBuy1.setEnabled(true) ;
		vBtnBuy2.setEnabled(true) ;
		vBtnBuy3.setEnabled(true) ;
		if("11".equals(medalCode)){
			vBtnBuy1.setText("已购买") ;
			vBtnBuy1.setEnabled(false) ;
			vBtnBuy1.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy2.setText("升 级") ;
			vBtnBuy3.setText("升 级") ;
		}
		if("12".equals(medalCode)){
			vBtnBuy1.setEnabled(false) ;
			vBtnBuy1.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy2.setText("已购买") ;
			vBtnBuy2.setEnabled(false) ;
			vBtnBuy2.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy3.setText("升 级") ;
		}
		if("13".equals(medalCode)){
			vBtnBuy1.setEnabled(false) ;
			vBtnBuy1.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy2.setEnabled(false) ;
			vBtnBuy2.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
			vBtnBuy3.setText("已购买") ;
			vBtnBuy3.setEnabled(false) ;
			vBtnBuy3.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
		}
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(UserMedalChargeActivity.this, "VIP勋章", 0, false, true);
		findViewById(R.id.ll_user_medal_vip_layout).setVisibility(View.GONE) ;
		vBtnBuy1 = (Button) findViewById(R.id.btn_medal_vip_buy_1) ;
		vBtnBuy2 = (Button) findViewById(R.id.btn_medal_vip_buy_2) ;
		vBtnBuy3 = (Button) findViewById(R.id.btn_medal_vip_buy_3) ;
		vMedalName1 = (TextView) findViewById(R.id.tv_medal_vip_1) ;
		vMedalName2 = (TextView) findViewById(R.id.tv_medal_vip_2) ;
		vMedalName3 = (TextView) findViewById(R.id.tv_medal_vip_3) ;
		vScore_1 = (TextView) findViewById(R.id.tv_medal_vip_score_1) ;
		vScore_2 = (TextView) findViewById(R.id.tv_medal_vip_score_2) ;
		vScore_3 = (TextView) findViewById(R.id.tv_medal_vip_score_3) ;
		vMedalPrice1 = (TextView) findViewById(R.id.tv_medal_vip_msg_1) ;
		vMedalPrice2 = (TextView) findViewById(R.id.tv_medal_vip_msg_2) ;
		vMedalPrice3 = (TextView) findViewById(R.id.tv_medal_vip_msg_3) ;
	}

	@Override
	public void bindListener() {
		vBtnBuy1.setOnClickListener(this) ;
		vBtnBuy2.setOnClickListener(this) ;
		vBtnBuy3.setOnClickListener(this) ;
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_buy_vip_layout;
	}

	@Override
	public void initAdapter() {
	}
	
	@Override
	public void getBundle() {
		// Both extras may be absent, leaving the fields null.
		if(getIntent() !=null){
			medalCode = getIntent().getStringExtra("code") ;
			catId = getIntent().getStringExtra("catId") ;
		}
	}

	@Override
	public void onClick(View v) {
		// A button gets a tag only when showMedalVipinfo matched its goods id, so tapping an
		// untagged button does nothing.
		DiscountRecommentItem tagItem = (DiscountRecommentItem)v.getTag() ;
		if(tagItem == null){
			return ;
		}
		item = tagItem ;
		sendCheck() ;
	}

	private NetHandler goodsCheckHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		// Copies the details of the currently selected item into the order screen. If another
		// button is tapped before this response arrives, the newer item is used.
		@Override
		public void onSuccess(Message msg) {
			Intent intent = new Intent();
			intent.setClass(UserMedalChargeActivity.this, UserMedalVipOrderActivity.class);
			intent.putExtra("code", item.getGoodid());
			intent.putExtra("price", item.getMarketprice());
			intent.putExtra("name", item.getGoodname());
			intent.putExtra("msg", item.getSmalldesc());
			startActivity(intent);
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	/**
	 * Checks one unit of the selected goods with action "groupon"; item must already be non-null.
	 */
	private void sendCheck(){
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("goodsid", item.getGoodid()) ;
		paramHashMap.put("goodsnum", 1) ;
		paramHashMap.put("action", "groupon") ;
		HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck", paramHashMap, CommonResp.class, goodsCheckHandler);
	}
	
	/**
	 * 显示VIP勋章信息
	 */
	private void showMedalVipinfo(DiscountRecommentItem item){
		String id = item.getGoodid() ;
		String medalMsg = item.getGroupname() ;
		int start = -1 ;
		int length = -1 ;
		String str = "" ;
		// Longer price patterns are tested first so that "0.99" is not caught by the bare "99"
		// test.
		if(medalMsg.indexOf("0.99") >= 0){
			start = medalMsg.indexOf("0.99") ;
			str = "0.99" ;
			length = 4 ;
		}else if(medalMsg.indexOf("9.9") >= 0){
			start = medalMsg.indexOf("9.9") ;
			length = 3 ;
			str = 9.9 + "" ;
		}else if(medalMsg.indexOf("99") >= 0){
			start = medalMsg.indexOf("99") ;
			str = 99 + "" ;
			length = 2 ;
		}
		
		if(start >= 0){
			// The cut starts one character before the number, so a preceding symbol is replaced
			// too. For "x9.9", start=1 and length=3 give "x9.9". When the price is the first
			// character, only the number is cut.
			String substring = medalMsg.substring(Math.max(start-1, 0), start+length) ;
			// String.replace swaps every occurrence of the cut text, not just the first.
			medalMsg = medalMsg.replace(substring, "<font color='#d7010d'>"+Util.getRmb(str)+"</font>") ;
		}
		
		// Colours the first '+' plus the one character after it, e.g. "+5". If no character
		// follows the '+', nothing is coloured.
		start = medalMsg.indexOf("+") ;
		length = 2 ;
		// The bounds check guarantees the two-character cut fits, e.g. "+5" at the end of the
		// string.
		if(start >= 0 && start+length <= medalMsg.length()){
			String str2 = medalMsg.substring(start, start+length) ;
			String substring = medalMsg.substring(start, start+length) ;
			medalMsg = medalMsg.replace(substring, "<font color='#d7010d'>"+str2+"</font>") ;
		}
		
		StringBuffer sb = new StringBuffer(medalMsg) ;
		String string = sb.toString() ;
		// Only goods ids 2021, 2020 and 2019 fill a row; other ids change no view, but
		// setClickable still runs.
		if("2021".equals(id)){
			vMedalName1.setText(item.getGoodname()) ;
			vMedalPrice1.setText(Html.fromHtml(string)) ;
			vBtnBuy1.setTag(item) ;
		}
		if("2020".equals(id)){
			vMedalName2.setText(item.getGoodname()) ;
			vMedalPrice2.setText(Html.fromHtml(string)) ;
			vBtnBuy2.setTag(item) ;
		}
		if("2019".equals(id)){
			vMedalName3.setText(item.getGoodname()) ;
			vMedalPrice3.setText(Html.fromHtml(string)) ;
			vBtnBuy3.setTag(item) ;
		}
		setClickable() ;
	}
	
	// ================================================
	//                 网络请求
	// ================================================
	private void sendUserMedalRequest() {
		// Closed in medalHandler when catId is empty, otherwise in handler after the goods
		// response.
		ProgressUtil.showProgressDialog(this, "正在加载数据...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/list", paramHashMap, UserMedalListResp.class, medalHandler);
	}

}
