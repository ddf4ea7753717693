/*
 * Shows the result of a food ticket purchase using the FoodStampSuccessBean and intoFlag sent by
 * BuyCatTicketActivity, and offers two ways onward. getBundle fills both fields and initViews
 * finds the views; updateUI is called from onCreate after super.onCreate, so both must be done by
 * then. The first button opens MyLiangPiaoActivity. The second opens RewardDoActivity when
 * intoFlag is 1 and LpdhActivity otherwise. Either button then closes this page.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.reward.model.FoodStampSuccessBean;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.TimeUtil;

/**
 * 购买猫粮券支付结果
 */
public class FoodTicketPayResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView rw_pay_result_money_tv;
    private TextView rw_pay_result_account_tv;
    private TextView rw_pay_result_num_tv;
    private TextView rw_pay_result_time_tv;
    private TextView rw_pay_result_paytype_tv; // 支付方式
    private TextView rw_pay_result_tv_btn1;
    private TextView rw_pay_result_tv_btn2;

    /**
     * Only the value 1 changes behaviour: it sets the second button's label and its target.
     */
    private int intoFlag; // 进入当前页面的来源，1：打赏页面进入
    FoodStampSuccessBean foodSuccessBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateUI();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initRewardCommonTitle(this, "支付页面", 0, null, false, true, null);
        rw_pay_result_money_tv = (TextView) findViewById(R.id.rw_pay_result_money_tv);
        rw_pay_result_account_tv = (TextView) findViewById(R.id.rw_pay_result_account_tv);
        rw_pay_result_num_tv = (TextView) findViewById(R.id.rw_pay_result_num_tv);
        rw_pay_result_time_tv = (TextView) findViewById(R.id.rw_pay_result_time_tv);
        rw_pay_result_paytype_tv = (TextView) findViewById(R.id.rw_pay_result_paytype_tv);
        rw_pay_result_tv_btn1 = (TextView) findViewById(R.id.rw_pay_result_tv_btn1);
        rw_pay_result_tv_btn2 = (TextView) findViewById(R.id.rw_pay_result_tv_btn2);
    }

    /**
     * 订单支付结果页面更新UI
     */
    public void updateUI() {
        // Without a bean, the detail fields keep their layout text, but the button label is still
        // set below.
        if (foodSuccessBean != null) {
            // getNum fills both the amount field and the quantity field with the same string.
            String moneyStr = ""+foodSuccessBean.getNum();
            rw_pay_result_money_tv.setText(moneyStr);
            rw_pay_result_account_tv.setText(foodSuccessBean.getMobile());
            rw_pay_result_num_tv.setText(moneyStr);
            rw_pay_result_time_tv.setText(TimeUtil.formatPHPTime(foodSuccessBean.getCreateTime()));
            rw_pay_result_paytype_tv.setText(foodSuccessBean.getPay_name());
        }
        if(intoFlag == 1){
            rw_pay_result_tv_btn2.setText("继续打赏");
        }else {
            rw_pay_result_tv_btn2.setText("返回首页");
        }
    }

    @Override
    public void bindListener() {
        rw_pay_result_tv_btn1.setOnClickListener(this);
        rw_pay_result_tv_btn2.setOnClickListener(this);
   }

    @Override
    public int getActivityLayout() {
        return R.layout.layout_reward_pay_result;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        foodSuccessBean = (FoodStampSuccessBean)getIntent().getSerializableExtra("foodSuccessBean");
        intoFlag = getIntent().getIntExtra("intoFlag",0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rw_pay_result_tv_btn1: {
                intent.setClass(this, MyLiangPiaoActivity.class);
                // intoFlag is forwarded so the source is still known on the next page.
                intent.putExtra("intoFlag",intoFlag);
                startActivity(intent);
                // finish removes the result page, so pressing back does not return to it.
                finish();
            }
            break;
            case R.id.rw_pay_result_tv_btn2: {
                // Matches the label chosen in updateUI: 1 goes with 继续打赏 and RewardDoActivity, and
                // any other value with 返回首页 and LpdhActivity.
                if(intoFlag == 1){
                    intent.setClass(this, RewardDoActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(this, LpdhActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            break;
        }
    }
}
