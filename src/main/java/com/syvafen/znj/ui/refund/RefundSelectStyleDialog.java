package com.syvafen.znj.ui.refund;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * Full-screen dialog for choosing between a standard refund (pos 0) and a free refund (pos 1),
 * where the free choice works only when showFlag is true. initView checks the box matching the
 * constructor's pos and greys the free option when it is not allowed. Each click updates pos and
 * title and then may dismiss. Every dismiss, including a tap on the background, reports pos and
 * title to the callback registered with setCallback.
 */
public class RefundSelectStyleDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private String str = "";
	private CheckBox cb_has;
	private CheckBox cb_no;
	private int pos;
	private DialogSelectedListerer callback;
	private boolean showFlag = false;//true:可选择免费退款
	private TextView tv_cost;
	private TextView tv_free;
	/**
	 * Label passed to the callback; copied from the chosen row's text on each selection.
	 */
	private String title = "";

	/**
	 * @param pos 0:有，1：无
	 * @param flag
	 */
	public RefundSelectStyleDialog(Context context, int pos, boolean flag, String rate) {
		super(context, R.style.FullDialog);
		this.pos = pos;
		this.mContext = context;
		this.showFlag = flag;
		// This label serves both as the standard row's text and as the initial title when pos is
		// 0.
		str = "普通退款(T+1个工作日到账)";
		// A pos other than 0 or 1 leaves title empty, and setCbChecked then checks neither box.
		if (pos == 0) {
			title = str;
		} else if (pos == 1) {
			title = "免费退款(T+3个工作日到账)";
		}
	}

	public void setCallback(DialogSelectedListerer lisener) {
		this.callback = lisener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_refund_select_style);
		// Filling the screen lets the ll_notice_bg background receive taps outside the dialog
		// body.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		cb_has = (CheckBox) findViewById(R.id.refund_style_has);
		cb_no = (CheckBox) findViewById(R.id.refund_style_no);
		tv_free = (TextView) findViewById(R.id.tv_free);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		cb_has.setOnClickListener(this);
		cb_no.setOnClickListener(this);
		findViewById(R.id.rel_free).setOnClickListener(this);
		findViewById(R.id.rel_cost).setOnClickListener(this);
		findViewById(R.id.ll_notice_bg).setOnClickListener(this);
		findViewById(R.id.ll_dialog).setOnClickListener(this);
		
		setCbChecked(pos);
		
		if (showFlag) {
			tv_free.setTextColor(mContext.getResources().getColor(R.color.ysh_content_a7a7a7_color));
			cb_no.setBackgroundResource(R.drawable.pay_method_checkbox_button);
		} else {
			tv_free.setTextColor(mContext.getResources().getColor(R.color.gray_c0c0c0_color));
			cb_no.setButtonDrawable(R.drawable.pay_method_gray);
		}
		tv_free.setText("免费退款(T+3个工作日到账)");
		tv_cost.setText(str);
	}

	public void setCbChecked(int pos) {
		if (pos == 0) {
			cb_has.setChecked(true);
			cb_no.setChecked(false);
		} else if (pos == 1) {
			cb_has.setChecked(false);
			cb_no.setChecked(true);
		}
	}

	@Override
	public void dismiss() {
		// The callback runs after every dismiss, so closing via the background still reports the
		// unchanged pos and title.
		super.dismiss();
		if (callback != null) {
			callback.setOnSelestListener(pos, title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notice_bg:
			dismiss();
			break;
		case R.id.ll_dialog:
			// A tap on the dialog body reapplies the checked state for pos and keeps the dialog
			// open.
			setCbChecked(pos);
			break;
		case R.id.rel_cost:
		case R.id.refund_style_has:
			pos = 0;
			setCbChecked(pos);
			title = tv_cost.getText().toString();
			dismiss();
			break;
		case R.id.rel_free:
		case R.id.refund_style_no:
			if (showFlag) {
				pos = 1;
				setCbChecked(pos);
				title = tv_free.getText().toString();
				dismiss();
			} else {
				// With the free refund disabled, the box's own toggle is undone: pos returns to 0,
				// the standard box is rechecked and the dialog stays open.
				pos = 0;
				setCbChecked(pos);
			}
			break;
		default:
			break;
		}
	}

	public interface DialogSelectedListerer {
		void setOnSelestListener(int pos, String title);
	}
}
