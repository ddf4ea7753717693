/*
 * Confirms a submitted refund request using three extras. money is passed through Util.checkNull
 * and Util.getRmb and rendered as HTML. fee is shown in yuan. refundBankItem names the receiving
 * card. The done button only closes the screen.
 */
package com.syvafen.znj.ui.refund;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

/**
 * 退款申请已提交: 金额, 手续费, 到账银行卡
 */
public class RefundApplySuccessActivity extends BaseActivity {

	private String money;
	private String fee;
	private RefundBankItem refundBankItem;

	@Override
	public int getActivityLayout() {
		return R.layout.refund_apply_success_activity;
	}

	@Override
	public void getBundle() {
		money = getIntent().getStringExtra("money");
		fee = getIntent().getStringExtra("fee");
		// A missing extra leaves refundBankItem null, which selects the account-balance label
		// below.
		refundBankItem = (RefundBankItem) getIntent().getSerializableExtra("refundBankItem");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "退款申请", null, false, true);
		TextView moneyView = (TextView) findViewById(R.id.refund_apply_success_money);
		TextView feeView = (TextView) findViewById(R.id.refund_apply_success_fee);
		TextView bankView = (TextView) findViewById(R.id.refund_apply_success_bank);
		moneyView.setText(Html.fromHtml(Util.getRmb(Util.checkNull(money))));
		// A null or empty fee displays as 0, so the line always shows a number.
		feeView.setText("手续费: " + (StringUtil.isEmpty(fee) ? "0" : fee) + "元");
		// With a card, the line shows the bank name (null made safe by checkNull) followed by the
		// number passed through getCardNumStartAndEnd.
		if (refundBankItem != null) {
			bankView.setText(Util.checkNull(refundBankItem.bankitem) + " "
					+ Util.getCardNumStartAndEnd(refundBankItem.banknum));
		} else {
			bankView.setText("账户余额");
		}
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		findViewById(R.id.refund_apply_success_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is set, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
	}
}
