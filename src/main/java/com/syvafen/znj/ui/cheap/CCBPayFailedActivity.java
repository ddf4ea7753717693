/*
 * Shows a purchase-finished screen with a hint on where to find the order, and offers two exits:
 * the order list or the purchased goods' detail page. The goods id read from the launching intent
 * is passed back so the detail page shows the same goods. The back key takes the same route as the
 * continue button.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.userinfo.order.UserOrderQueryNewActivity;
import com.syvafen.znj.util.CommonTitleUtil;

public class CCBPayFailedActivity extends BaseActivity implements View.OnClickListener {
	//修饰色flag
	private TextView flag2;
	private String orderId;
	private String goodId;
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "购买完成", 0, false, true,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		flag2 = (TextView)findViewById(R.id.tv_flag);
		String str = "进去\"个人中心\"-\"订单\"查看订单状态";
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.ysh_color_gold));
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.ysh_color_gold));
		// The spans cover the quoted segments: indices 2 to 7 are "个人中心" with its quotes and 9 to
		// 12 are "订单" with its quotes. Any edit to str must move these offsets.
		style.setSpan(span, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(span2, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		flag2.setText(style);
					
	}

	@Override
	public void bindListener() {
		findViewById(R.id.dicount_buy_success_query_consume).setOnClickListener(this);
		findViewById(R.id.dicount_buy_success_continue_buy).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_ccb_pay_fail;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void onBackPressed() {
		//跳回商品详情页
		super.onBackPressed();
		// The detail page takes the place of the normal back result. CLEAR_TOP together with
		// SINGLE_TOP reuse an existing detail instance in the task and drop the screens above it
		// instead of stacking a new one.
		Intent intent = new Intent(this, DiscountGoodsDetailActivity.class);
		intent.putExtra("goodid", goodId);
		intent.putExtra("goodsType", "2");
		// 加入跳转标记位，跳转回商品详情页
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void getBundle() {
		//得到订单号
		orderId = this.getIntent().getStringExtra("order_id");
		goodId = this.getIntent().getStringExtra("goodid");
	}

	@Override
	public void onClick(View v) {
		// Both handled ids start the next screen and then finish this one, so it does not stay
		// beneath it; other ids do nothing.
		Intent intent = new Intent();
		switch(v.getId()){
		//查询消费
		case R.id.dicount_buy_success_query_consume:
			intent.setClass(this, UserOrderQueryNewActivity.class);
			intent.putExtra("flag", "from_ccb_failed");
			startActivity(intent);
			finish();
			break;
			//继续购买
		case R.id.dicount_buy_success_continue_buy:
			intent.setClass(this, DiscountGoodsDetailActivity.class);
			intent.putExtra("goodid", goodId);
			intent.putExtra("goodsType", "2");
			// 加入跳转标记位，跳转回商品详情页
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}
}
