/*
 * Lets the user pick an amount of food tickets from a grid, pay for it out of the account balance,
 * and then opens the payment result page. Each time the screen resumes it reloads the balance, the
 * current ticket count and whether a pay password exists, counting the open requests in
 * request_sum so that one loading dialog covers all of them. The confirm button runs
 * toBuyFoodticket, which sends the user to recharge if the balance is short, asks for an SMS code
 * at 1000 or more, and otherwise goes straight to the pay password dialog. The chosen amount is
 * kept in selectNum and totalprice, which the adapter callback sets through updateMoneyUI. A
 * recharge result with request code 5160 refreshes only the balance.
 */
package com.syvafen.znj.ui.reward.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserInfoBalanceItem;
import com.syvafen.znj.logic.request.sub.CommonRequest;
import com.syvafen.znj.logic.request.sub.RewardRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.reward.adapter.FoodStampNumAdapter;
import com.syvafen.znj.ui.reward.model.FoodStampNumItem;
import com.syvafen.znj.ui.reward.model.FoodStampSuccessBean;
import com.syvafen.znj.ui.reward.model.FoodstampCountBean;
import com.syvafen.znj.ui.reward.view.PayPwdCustomDialog;
import com.syvafen.znj.ui.reward.view.VerifyCodeDialog;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 购买猫粮券
 */
public class BuyCatTicketActivity extends BaseActivity implements View.OnClickListener{
    private ImageView buy_foodticket_head_image;
    private TextView buy_foodticket_user_name;
    private TextView buy_foodticket_num_tv;
    private TextView buy_foodticket_balance_tv;
    private TextView taotal_tv;
    private TextView buy_foodticket_confirm_tv;
    private GridView gv_buy_foodticket;
    /**
     * Grid options built once in initData; the adapter is handed this list and starts with
     * position 0 highlighted.
     */
    private ArrayList<FoodStampNumItem> mList = new ArrayList<>();
    private int myTicketNum; //我的猫粮券数量
    /**
     * Last balance parsed in sendGetBalance; stays 0 until that request succeeds, and a failed
     * parse keeps the previous value.
     */
    private double balance = 0;//余额
    private FoodStampNumAdapter myAdapter;
    /**
     * Number of background requests still running: sendRequest adds 3, onActivityResult adds 1,
     * and each onFinish takes 1 off through stopRequest.
     */
    private int request_sum;
    /**
     * Numeric form of selectNum, set only in updateMoneyUI; toBuyFoodticket rejects 0 or less.
     */
    private double totalprice;//猫粮券价格
    private String selectNum; //选择数量
    /**
     * Set in toBuyFoodticket and read later by the pay password callback, including on a retry
     * after a wrong password, to decide whether phoneNum and verifyCode are sent with the payment.
     */
    private boolean needVerifyCode = false; //是否需要验证码


    /**
     * Passed on unchanged to the result page, which uses it to pick the label and target of its
     * second button.
     */
    private int intoFlag = 0; // 进入当前页面的来源，1：打赏页面进入
    private String phoneNum;
    private String verifyCode;
    RewardRequest rewardRequest;
    CommonRequest commonRequest;
    private PayPasswordErrorDialog mErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // updateUserUI writes into the view fields, so they must already be found by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        rewardRequest = new RewardRequest();
        commonRequest = new CommonRequest();

        updateUserUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the balance and ticket count whenever
        // the screen comes back to the foreground, such as after the recharge screen.
        sendRequest();
    }

    public void sendRequest(){
        // One per request started below; each request's onFinish calls stopRequest, so the loading
        // dialog closes only after all three finish. Change this count if a request is added or
        // removed. Added to any count still pending from onActivityResult.
        request_sum += 3;
        ProgressUtil.showProgressDialog(mContext, "加载中....");
        sendGetBalance();
        sendGetCatFoodCount();
        sendHasPayPwdRequest();
    }

    /**
     * Uses <= 0 rather than == 0 so the dialog is still dismissed if the count ever drops below
     * zero. sendGetBalance called alone from onActivityResult adds its own count first.
     */
    private void stopRequest() {
        request_sum--;
        if(request_sum <= 0) {
            ProgressUtil.dismissProgressDialog();
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initRewardCommonTitle(this,
                "购买粮票", 0, null, false, true, null);
        buy_foodticket_head_image = (ImageView)findViewById(R.id.buy_foodticket_head_image);
        buy_foodticket_user_name = (TextView) findViewById(R.id.buy_foodticket_user_name);
        buy_foodticket_num_tv = (TextView) findViewById(R.id.buy_foodticket_num_tv);
        gv_buy_foodticket = (GridView) findViewById(R.id.gv_buy_foodticket);
        buy_foodticket_balance_tv = (TextView) findViewById(R.id.buy_foodticket_balance_tv);
        taotal_tv = (TextView) findViewById(R.id.taotal_tv);
        buy_foodticket_confirm_tv = (TextView) findViewById(R.id.buy_foodticket_confirm_tv);
        buy_foodticket_num_tv.setText("0");
    }

    @Override
    public void bindListener() {
        buy_foodticket_confirm_tv.setOnClickListener(this);
        gv_buy_foodticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the highlight; selectNum is changed solely through
                // numChangeListener.numChange, not here.
                myAdapter.setSeclection(position);

            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.layout_reward_buy_foodticket;
    }

    private void initData() {
        String[] showList = new String[] { "10","20","30","40","50","自定义"};
        for(int i=0;i<showList.length;i++) {
            mList.add(new FoodStampNumItem(showList[i]));
        }
    }

    @Override
    public void initAdapter() {
        initData();

        myAdapter = new FoodStampNumAdapter(mContext, new numChangeListener());
        myAdapter.setList(mList);
        // Highlights the first option, "10", before anything is tapped.
        myAdapter.setSeclection(0);
        gv_buy_foodticket.setAdapter(myAdapter);
    }

    @Override
    public void getBundle() {
       intoFlag = getIntent().getIntExtra("intoFlag",0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // 5160 is the request code that toBuyFoodticket passes to
            // CommonAdUtil.toRechargeActivity, so only that recharge result is handled here.
            if(5160 == requestCode){
                /**
                 * 充值余额成功
                 */
                if(data == null) {
                    return;
                }
                // Counted before the call so that the stopRequest in sendGetBalance's onFinish is
                // matched and does not drop the count below what other running requests still
                // need.
                request_sum++;
                sendGetBalance(); // 刷新余额状态
                NoticeDialogUtil.showNoticeDialog(this, "充值成功，请根据页面提示继续完成支付。", "确定", true, null);
            }
        }
    }

    /**
     * 更新用户信息,第一次进入界面,获取个人用户信息
     */
    private void updateUserUI() {
        // Name and avatar come from locally stored preferences, not from a request; a missing key
        // gives null.
        SharedPreferences sp = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
        String username = sp.getString("username", null);
        String head_url = sp.getString("head_image_url", null);
        buy_foodticket_user_name.setText(username);
        imageLoader.displayImage(head_url, buy_foodticket_head_image, ZNJApplication.getInstance
                ().optionsCircleNoCacheOnDisk);
    }

    public void updateMoneyUI() {
        double currMoney = 0;
        // Example: selectNum "30" gives totalprice 30.0 and the total shows "30"; an empty
        // selection gives 0, which toBuyFoodticket turns into the choose-amount toast.
        if (!StringUtil.isEmpty(selectNum)) {
            currMoney =  Double.parseDouble(selectNum);
        } else {
            currMoney = 0;
        }
        totalprice = currMoney;
        taotal_tv.setText(selectNum);
    }

    private void toBuyFoodticket() {
        // A zero amount is turned away before any balance comparison or dialog.
        if(totalprice <= 0){
            showToast("请选择金额");
            return;
        }
        // When Util.compareTwoDouble(totalprice, balance) is positive, the purchase is dropped in
        // favour of the recharge screen; after returning, the user has to press confirm again.
        if(Util.compareTwoDouble(totalprice, balance) > 0){
            CommonAdUtil.toRechargeActivity(BuyCatTicketActivity.this, getString(R.string
                    .available_balance_lack_str), 5160);
            return;
        }
        // Reset on every attempt so that the SMS state from an earlier large purchase does not
        // carry over to a smaller one.
        needVerifyCode = false;
        /**1000 短信验证*/
        if(Util.compareTwoDouble(1000.0, totalprice) <= 0){
            needVerifyCode = true;
            getVerifyCode();
        } else {
           getPayPassword();
        }
    }

    /**
     * 输入支付密码
     */
    private void getPayPassword() {
        PayPwdCustomDialog dialog = new PayPwdCustomDialog(this, new PayPwdCustomDialog.PayPasswordCallBack() {
            @Override
            public void getPassword(String pwdStr) {
                // needVerifyCode is read when the password is entered, so phoneNum and verifyCode
                // are the ones saved by the latest getVerifyCode run.
                if(needVerifyCode) {
                    sendPayRequest(selectNum, phoneNum, verifyCode, pwdStr);
                } else {
                    sendPayRequest(selectNum, null, null, pwdStr);
                }
            }
        });
        dialog.show();
        // The message is the rmb string followed by the selected amount; for example, selectNum
        // "20" appends "20".
        String payMoney = this.getString(R.string.rmb).concat(selectNum);
        dialog.setTitle("请输入支付密码");
        dialog.setMsg(payMoney);
        dialog.setTips("您正在购买粮票");
    }

    //获取验证码
    private void getVerifyCode() {
        // Kept in a field because the payment, sent later from the password dialog, must carry the
        // same phone number the code was checked against.
        phoneNum = ZNJApplication.getInstance().phone.trim();
        VerifyCodeDialog dialog = new VerifyCodeDialog(mContext, new VerifyCodeDialog.VerifyCodeCallBack() {
            @Override
            public void getCode(String codeStr) {
                verifyCode = codeStr;
                checkCode(phoneNum, verifyCode);
            }
        });
        dialog.show();
        dialog.setMsg(phoneNum);
    }

    /**
     * 购买猫粮券
     */
    private void sendPayRequest(String amount,String phone,String captcha,String payPassword) {
        // This dialog is not counted in request_sum; onFinish closes it directly.
        ProgressUtil.showProgressDialog(mContext,"支付中...", false);
        rewardRequest.buyFootTicketPay(amount, phone, captcha, payPassword, new JsonCallback<FoodStampSuccessBean>() {
            @Override
            protected void onError(int code, String errorStr) {
                super.onError(code, errorStr);
                // Codes 30016 to 30019 send the user to the screen that can meet the server's
                // requirement, passing the server message along.
                if (code == 30017) {//需要校验身份
                    CommonAdUtil.toUserSignActivity(mContext, errorStr);
                } else if (code == 30016) {//实名认证
                    CommonAdUtil.toAuthUserRealName(mContext, errorStr);
                } else if (code == 30018) {//需要拥有身份或头衔
                    CommonAdUtil.toUserMedalsActivity(mContext, errorStr);
                } else if (code == 30019) {//需要拥有标签
                    CommonAdUtil.toUserLablesActivity(mContext, errorStr);
                }
                //密码错误
                else if (7007 == code) {
                    mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener() {
                        @Override
                        public void onRetry() {
                            getPayPassword();
                        }

                        @Override
                        public void onForget() {
                            Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
                            intent.putExtra("flag", true);
                            startActivity(intent);
                        }
                    });
                    mErrorDialog.show();
                }
                else if(!StringUtil.isEmpty(errorStr)){
                    showToast(errorStr);
                }
            }

            @Override
            protected void onSuccess(FoodStampSuccessBean obj) {
                super.onSuccess(obj);
                // The bean and intoFlag go to the result page; this activity does not finish, so
                // it stays underneath.
                if(obj != null){
                    Intent intent = new Intent();
                    intent.setClass(BuyCatTicketActivity.this, FoodTicketPayResultActivity.class);
                    intent.putExtra("foodSuccessBean",obj);
                    intent.putExtra("intoFlag",intoFlag);
                    startActivity(intent);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_foodticket_confirm_tv: {
                toBuyFoodticket();
            }
            break;
        }
    }

    /**
     * 获取账户余额
     */
    public void sendGetBalance() {
        commonRequest.getBalance(new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                super.onSuccess(obj);
                UserInfoBalanceItem bean = (UserInfoBalanceItem) obj;
                // Goes through string concatenation and parseDouble; if parsing throws, the
                // exception is swallowed and the previous balance is shown below.
                String money = "" + bean.getUsedMoney();
                try {
                    balance = Double.parseDouble(money);
                } catch (Exception e) {
                }
                String str = getString(R.string.currt_balance);
                String cntStr = String.format(str, balance + "");
                // Colours the balance part of the formatted text with the black_999999_color
                // resource.
                SpannableStringBuilder sb = Util.setColorSpannable(cntStr,
                        balance + "", 0, getResources().getColor(R.color.black_999999_color), false);
                buy_foodticket_balance_tv.setText(sb);

            }

            @Override
            protected void onError(int code, String errorStr) {
                super.onError(code, errorStr);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Counting down in onFinish rather than onSuccess lets a failed request release
                // the loading dialog as well, provided onFinish is called for it.
                stopRequest();
            }
        });
    }

    /**
     * 获取猫粮券数量
     */
    public void sendGetCatFoodCount() {
        rewardRequest.getFoodstampsCount(new JsonCallback<FoodstampCountBean>() {
            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }

            @Override
            protected void onSuccess(FoodstampCountBean obj) {
                super.onSuccess(obj);
                if(obj != null){
                    myTicketNum = obj.getCatTicket();
                    buy_foodticket_num_tv.setText(""+myTicketNum);
                }
            }

            @Override
            protected void onError(int code, String errorStr) {
                super.onError(code, errorStr);
                showToast(errorStr);
            }
        });
    }

    /**
     * 查询用户是否已设置支付密码
     */
    private void sendHasPayPwdRequest(){
        commonRequest.hasPayPwd(new JsonCallback() {
            @Override
            protected void onError(int code, String errorStr) {
                super.onError(code, errorStr);

                // 7001 is treated as no pay password set; tapping outside does not close this
                // dialog.
                if(7001 == code ){
                    PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
                    mSetDialog.setCanceledOnTouchOutside(false);
                    mSetDialog.show();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                stopRequest();
            }
        });
    }

    /**
     * Checks the SMS code with the server before any password is asked for; on error only a toast
     * appears, and the user starts again from the confirm button.
     */
    private void checkCode(String _telphone, String _vcode){
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        commonRequest.checkVerifyCode(_telphone,_vcode, new JsonCallback() {
            @Override
            protected void onError(int code, String errorStr) {
                super.onError(code, errorStr);
                showToast(errorStr);
            }

            @Override
            protected void onSuccess(Object obj) {
                super.onSuccess(obj);
                getPayPassword();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Adapter callback that stores the chosen amount; both branches call updateMoneyUI, which
     * handles an empty value itself.
     */
    class numChangeListener implements FoodStampNumAdapter.CountNumChangeListener {

        @Override
        public void numChange(String num) {
            selectNum = num;
            if (!StringUtil.isEmpty(num)) {
                updateMoneyUI();
            } else {
                updateMoneyUI();
            }
        }
    }
}
