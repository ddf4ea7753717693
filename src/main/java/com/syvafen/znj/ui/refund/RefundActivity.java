/*
 * Runs a refund screen where the user sends part of an account balance or a voucher amount to a
 * bank card. onCreate requests the user's bank cards and the server time; the time reply sets the
 * day of the month and then requests the free-refund quota, and that reply picks the starting
 * refund mode (free on day 1 or 16 while quota remains, otherwise ordinary). Typing an amount
 * starts a one-second Timer that posts to TimerHandler, which asks the server for the handling
 * fee; choosing a mode in the dialog asks again at once. The Next button checks the agreement box,
 * the card, and the amount against price (plus the fee in ordinary mode), then opens the
 * phone-binding or confirmation screen. Two receivers keep the shown card in step with the
 * application-wide card and close the screen once an application succeeds.
 */
package com.syvafen.znj.ui.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.RefundBankListResp;
import com.syvafen.znj.logic.model.response.RefundCountCostResp;
import com.syvafen.znj.logic.model.response.RefundFreeTimeResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @类描述：退款界面
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * getBundle replaces this with the intent extra, which falls back to false when absent; false
     * switches the balance label and the over-limit toasts to the voucher wording.
     */
    private boolean isFromBalance = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each of the two receivers lives
     * exactly as long as the activity.
     */
    private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();

    private ApplySuccessBroadcastreciver applySuccessBroadcastreciver = new ApplySuccessBroadcastreciver();
    
    /**
     * Day of the month taken from the server time in GMT+8. It stays -1 until that reply is
     * parsed, and -1 is neither 1 nor 16, so free refund is not offered before then.
     */
    private int day = -1;

    private TextView freeMoney;
    /**
     * Handling fee from the last fee reply. It is replaced only when a reply carries a non-empty
     * charge. Next adds it to the amount in ordinary mode and passes it on to the confirmation
     * screen.
     */
    private double fee = 0;
    private String cardSn;
    /**
     * Card the refund goes to; null means no card yet, and Next stops with a toast in that case.
     */
    private RefundBankItem refundBankItem;
    private View mBankInfoLayot;
    private View mAddCradLayout;
    private TextView mBankName;
    private TextView vBankOwner;
    private TextView mBankNum;
    private TextView mBankType;
    private TextView mBalancelabel;
    private TextView mBalanceView;
    private EditText mMoneyEditText;
    private CheckBox agreeCheckBox;
    private TextView protocolTextView;
    private Button mNextButton;

    /**
     * Available amount as a string from the intent. It is shown in the balance view and parsed in
     * onClick as the upper limit for the refund.
     */
    private String price;
    private View rightView;
    private TextView mInfoText;
    private String bankId;
    private TextView refundTime;
    private TextView refundTips;
    // 退款单选框对话框
    private RefundSelectStyleDialog dialog;
    // 返回类型 1为免费退款，0为普通退款
    private int selectFlag = 1;

    /**
     * Remaining free refunds, parsed from the quota reply; 0 until that reply arrives.
     */
    private int freeTimes = 0;
    private TextView freeDateLineText;
    /**
     * Rate string from the quota reply, handed to the mode dialog each time it opens.
     */
    private String rate;
    /**
     * Debounce timer for the fee request; every edit cancels it and schedules a new one.
     */
    private Timer mTimer;

    /**
     * Last parsed amount. sendRequestCountCost sends this field, so callers set it before calling.
     */
    Double refundMoney = 0d;
    // 计算手续费的消息
    public static final int REQUEST_COST = 0;
    // 申请成功
    public static final String REFUND_APPLY_SUCCESS_ACTION = "com.znj.syvafen.refund.apply.success.action";

    // / 退款银行卡用户默认银行卡
    public static final String REFUND_DEFAULT_BANK_ACTION = "com.znj.syvafen.refund.default.bank.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 发送获取银行卡请求
        sendRequest();
        // Both receivers are registered after the bank-card request is sent; a default-card
        // broadcast or a success broadcast received while this screen exists updates or closes it.
        IntentFilter intent = new IntentFilter();
        intent.addAction(REFUND_DEFAULT_BANK_ACTION);
        this.registerReceiver(broadcastreciver, intent);

        IntentFilter intent11 = new IntentFilter();
        intent11.addAction(REFUND_APPLY_SUCCESS_ACTION);
        this.registerReceiver(applySuccessBroadcastreciver, intent11);

        // 获取服务器时间
        HttpRequestUtil.sendHttpGetRequest(mContext,
                "timeutil/servertimestamp",
                ServerTimeResp.class, serverTimeHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same two receiver instances registered in onCreate; the pairing must
        // stay one-to-one or unregisterReceiver throws.
        super.onDestroy();
        this.unregisterReceiver(broadcastreciver);
        this.unregisterReceiver(applySuccessBroadcastreciver);
    }

    /**
     * 
     * @类描述：用来接收退款银行卡默认卡的改变广播
     */
    public class MyBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any intent whose action is not the default-card action, then copies the
            // application-wide card; null there switches back to the add-card layout.
            if (intent == null
                    || !intent.getAction().equals(REFUND_DEFAULT_BANK_ACTION)) {
                return;
            }
            refundBankItem = ZNJApplication.getInstance().refundBankItem;
            // 没有银行卡
            if (ZNJApplication.getInstance().refundBankItem == null) {
                mBankInfoLayot.setVisibility(View.GONE);
                mAddCradLayout.setVisibility(View.VISIBLE);
            } else {
                mBankInfoLayot.setVisibility(View.VISIBLE);
                mAddCradLayout.setVisibility(View.GONE);
                // 显示默认银行卡信息
                showDefaultBankInfo(ZNJApplication.getInstance().refundBankItem);
            }
        }
    }

    /**
     * Precondition: list is not empty, since get(0) runs first. Picks the first item whose
     * isdefault is "1", otherwise the first item; e.g. items with flags 0, 1, 1 select the second.
     */
    protected void showBankNum(ArrayList<RefundBankItem> list) {
        // 如果不止一条的话，找默认的
        refundBankItem = list.get(0);

        for (int i = 0; i < list.size(); i++) {
            String isdefault = list.get(i).isdefault;
            if ("1".equals(isdefault)) {
                refundBankItem = list.get(i);
                break;
            }
        }
        showDefaultBankInfo(refundBankItem);
    }

    /**
     * Called only after the server time is parsed, so day is already set when freeTimeHandler
     * decides the starting mode.
     */
    private void sendRequestForFreeTime() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "memberMentionApp/queryFreeRefundTimes", null,
                RefundFreeTimeResp.class, freeTimeHandler);
    }

    /**
     * Prefixes the amount with the yen sign; callers pass "0" to reset the fee display.
     */
    private void setMoney(String c) {
        freeMoney.setText("\u00A5" + c);
    }

    /**
     * <p>
     * 初始化控件
     */
    @Override
    public void initViews() {
        // 初始化标题
        CommonTitleUtil.initCommonTitle(this, "退款", "退款记录", false, false);
        // 退款记录
        rightView = findViewById(R.id.common_title_right);
        ((TextView) findViewById(R.id.common_title_right_text)).setTextSize(12);
        // 添加银行卡布局
        mAddCradLayout = findViewById(R.id.refund_add_bank_layout);
        // 银行卡充值信息布局
        mBankInfoLayot = findViewById(R.id.refund_bank_info_layout);
        // 银行名称
        mBankName = (TextView) findViewById(R.id.refund_bank_info_name);
        // 银行卡姓名
        vBankOwner = (TextView) findViewById(R.id.refund_bank_info_username);
        // 银行卡号
        mBankNum = (TextView) findViewById(R.id.refund_bank_info_num);
        // 银行卡类型
        mBankType = (TextView) findViewById(R.id.refund_bank_info_type);
        // 退款标签
        mBalancelabel = (TextView) findViewById(R.id.refund_balance_label);
        // 可退款
        mBalanceView = (TextView) findViewById(R.id.refund_balance_text);
        // 退款输入框
        mMoneyEditText = (EditText) findViewById(R.id.refund_money_input);
        // 同意协议
        agreeCheckBox = (CheckBox) findViewById(R.id.refund_agree_checkbox);
        // 用户协议
        protocolTextView = (TextView) findViewById(R.id.refund_protocol);
        // 下一步
        mNextButton = (Button) findViewById(R.id.refund_next_button);

        // Shows price exactly as received, with no number formatting.
        mBalanceView.setText("\u00A5" + price);
        // 免费退款文字
        freeDateLineText = (TextView) findViewById(R.id.refund_fee_dateline_text);
        // 退款费用
        freeMoney = (TextView) findViewById(R.id.refund_fee);
        // 退款文字
        mInfoText = (TextView) findViewById(R.id.refund_info_text);

        // Only the label changes for vouchers; the amount shown is still price.
        if (!isFromBalance) {
            mBalancelabel.setText("消费券价格：");
        }

        // 退款文字颜色变换
        SpannableStringBuilder style = new SpannableStringBuilder(
                mInfoText.getText());
        // Colors the first two characters of the layout's info text, which therefore must be at
        // least two characters long or setSpan throws.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources()
                .getColor(R.color.ysh_title_454545_color));
        style.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInfoText.setText(style);

        // 初始化退款时间视图
        refundTime = (TextView) findViewById(R.id.refund_fee_time);
        refundTips = (TextView) findViewById(R.id.refund_tips);
        // 初始化退款费用视图
        setMoney("0");
        // Empty dateline shows only the remaining-count sentence, with freeTimes still 0.
        setDateLine("");
    }

    /**
     * Builds an HTML string: a red date plus a midnight suffix only when dateLine is non-empty and
     * not "0", then the red free-refund count. With dateLine "X" and freeTimes 2 it reads as X,
     * the suffix, then the count 2.
     */
    private void setDateLine(String dateLine) {
        StringBuffer sb = new StringBuffer();
        if (!StringUtil.isEmpty(dateLine) && !dateLine.equals("0")) {
            sb.append("<font color='#d7010d'>").append(dateLine).append("</font>");
            sb.append("24点前");
        }
        sb.append("尚可使用").append("<font color='#d7010d'>").append(freeTimes)
                .append("</font>次\"免费退款\"");
        freeDateLineText.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * <p>
     * 绑定监听器
     */
    @Override
    public void bindListener() {
        // Each of these views is handled by the shared onClick switch below.
        rightView.setOnClickListener(this);
        mAddCradLayout.setOnClickListener(this);
        mBankInfoLayot.setOnClickListener(this);
        protocolTextView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        findViewById(R.id.tv_refund_help_phone).setOnClickListener(this);
        mMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A leading "." becomes "0." with the cursor placed after it. Each setText
                // re-enters this watcher, but the rewritten text passes these checks, so the
                // re-entry stops there.
                if (s.toString().trim().startsWith(".")) {
                    s = "0" + s;
                    mMoneyEditText.setText(s);
                    mMoneyEditText.setSelection(2);
                }

                if (s.toString().trim().contains(".")) {
                    // Cuts the text to two decimals: "12.345" has dot index 2 and length 6, and
                    // 6-1-2 = 3 > 2, so it becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mMoneyEditText.setText(s);
                        mMoneyEditText.setSelection(s.length());
                    }
                }
                // A leading zero not followed by "." collapses the whole text to "0"; e.g. "05"
                // becomes "0", while "0.5" is kept.
                if (s.toString().trim().length() > 1) {
                    if (s.toString().trim().startsWith("0")) {
                        if (!s.toString().trim().subSequence(1, 2).equals(".")) {
                            s = "0";
                            mMoneyEditText.setText(s);
                            mMoneyEditText.setSelection(s.length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Every change cancels the pending fee request, so the server is only asked one
                // second after the last edit.
                String str = s.toString();
                if (mTimer != null) {
                    mTimer.cancel();
                }

                mTimer = new Timer();
                if (str.length() > 0) {
                    // Zero or empty input resets the fee display to zero and schedules nothing; a
                    // positive amount schedules the request.
                    refundMoney = Double.parseDouble(str);
                    int compareTo = refundMoney.compareTo(Double
                            .parseDouble("0"));
                    if (compareTo <= 0) {
                        setMoney("0");
                        return;
                    }
                    // The TimerTask runs on the timer's thread, so it posts to mHandler rather
                    // than calling the request directly; the request then runs where mHandler
                    // handles messages.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(REQUEST_COST);
                        }
                    }, 1000);
                } else {
                    setMoney("0");
                }
            }
        });

        // Opens the mode dialog with free refund allowed under the same day-and-quota rule
        // freeTimeHandler uses; with an empty amount the fee display is reset.
        findViewById(R.id.ll_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每月1号或16号且有剩余次数时可以选择免费退款
                boolean showFlag = false;
                if (day == 1 || day == 16) {
                    if (freeTimes > 0) {
                        showFlag = true;
                    }
                }

                showSelectDialog(showFlag);

                String money = mMoneyEditText.getText().toString().trim();
                if (StringUtil.isEmpty(money)) {
                    setMoney("0");
                }
            }
        });
    }

    /**
     * <p>
     * 弹出选择对话框
     *
     * @param showFlag
     *            从初始化参数判断选择对话框是否可以选择或者能够显示
     */
    private void showSelectDialog(boolean showFlag) {
        // A new dialog is built each time, seeded with the current mode, the free-refund
        // permission and the rate.
        dialog = new RefundSelectStyleDialog(RefundActivity.this, selectFlag, showFlag, rate);
        dialog.show();
        dialog.setCallback(new RefundSelectStyleDialog.DialogSelectedListerer() {
            @Override
            public void setOnSelestListener(int pos, String title) {
                // Stores the chosen position as the mode flag, which is later sent as backType.
                selectFlag = pos;
                refundTime.setText(title);
                // 改变退款方式后若已输入金额，重新计算手续费
                String money = mMoneyEditText.getText().toString().trim();
                // A new mode recomputes the fee immediately, without the one-second delay; a parse
                // failure keeps the previous refundMoney.
                if (!StringUtil.isEmpty(money)) {
                    try {
                        refundMoney = Double.parseDouble(money.toString());
                    } catch (Exception e) {
                    }
                    sendRequestCountCost();
                }

            }
        });
    }

    /**
     * <p>
     * 获取界面布局id
     *
     * @return 布局id
     */
    @Override
    public int getActivityLayout() {
        return R.layout.refund_activity;
    }

    /**
     * <p>
     * 初始化适配器
     */
    @Override
    public void initAdapter() {

    }

    /**
     * Sends the current amount and mode; countHandler updates fee and its display from the reply.
     */
    private void sendRequestCountCost() {
        ProgressUtil.showProgressDialog(this, "", false);
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("backmoney", refundMoney);
        maps.put("backType", selectFlag);

        HttpRequestUtil.sendHttpPostRequest(this,
                "memberMentionApp/queryHandCharge", maps,
                RefundCountCostResp.class, countHandler);
    }

    /**
     * <p>
     * 获取Intent数据
     */
    @Override
    public void getBundle() {
        // Reads the source flag, card serial and available amount; cardSn is only passed on to the
        // confirmation screen.
        isFromBalance = getIntent().getBooleanExtra("isFromBalance", false);
        cardSn = getIntent().getStringExtra("cardSn");
        price = getIntent().getStringExtra("price");
    }

    /**
     * 
     * @描述：连接服务接口获取银行卡
     */
    private void sendRequest() {
        // Reply goes to bankListHandler, which dismisses this progress dialog for every message it
        // handles.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpGetRequest(mContext,
                "memberMentionApp/mybank",
                RefundBankListResp.class, bankListHandler);
    }

    /**
     * Adding a card first asks whether real-name authentication is done; authRealName opens the
     * next screen from the reply.
     */
    private void sendPersonRequest() {
        HttpRequestUtil
                .sendHttpGetRequest(mContext,
                        "ecsAuthentication/hasAuthentication",
                        AuthRealNameResp.class, authRealName);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.common_title_right:
                // 退款纪录
                intent = new Intent(mContext, RefundListActivity.class);
                startActivity(intent);
                break;
            // No card screen opens directly; the authentication check decides which one starts.
            case R.id.refund_add_bank_layout:
                sendPersonRequest();
                break;
            case R.id.refund_bank_info_layout:
                // 跳到银行卡列表界面
                intent = new Intent(mContext, RefundBankSelectActivity.class);
                // Request code 2000 matches nothing in onActivityResult, which branches on the
                // result code alone.
                startActivityForResult(intent, 2000);
                break;
            case R.id.refund_protocol:
                intent = new Intent(mContext, RefundProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_refund_help_phone:
                // Opens the dialer prefilled with the help number; the user still has to place the
                // call.
                Intent intentServer = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
                intentServer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentServer);
                break;
            case R.id.refund_next_button:
                // 需要判断条件：
                // 1.用户输入金额
                // 2.默认的退款银行卡
                // 3.用户是否已经绑定手机号

                String money = mMoneyEditText.getText().toString().trim();
                // Checks run in order: agreement, card, non-empty amount; the first failure shows
                // its toast and stops.
                if (!agreeCheckBox.isChecked()) {
                    showToast("请勾选退款协议！");
                    return;
                }
                if (refundBankItem == null) {
                    showToast("请添加银行卡");
                    return;
                }
                if (StringUtil.isEmpty(money)) {
                    showToast("请输入退款金额");
                    return;
                }

                // These locals shadow the field. A parse failure leaves both at 0, so an
                // unparsable amount fails the minimum check and an unparsable price rejects any
                // amount of at least 1.
                Double refundMoney = 0d;
                Double mMoney = 0d;
                try {
                    refundMoney = Double.parseDouble(money.toString());
                    mMoney = Double.parseDouble(price.toString());
                } catch (Exception e) {
                }

                // Ordinary mode limits amount plus fee: with price 100, amount 99.5 and fee 1, the
                // total 100.5 is over the limit and rejected. Free mode compares the amount alone.
                if (selectFlag == 0) {
                    if (refundMoney < 1) {
                        showToast("退款金额不能小于1元");
                        return;
                    }
                    if (Util.compareTwoDouble(refundMoney + fee, mMoney) > 0) {
                        if (isFromBalance) {
                            showToast("退款金额（含手续费）已超出账户内余额");
                        } else {
                            showToast("退款金额（含手续费）已超出消费券余额");
                        }

                        return;
                    }
                } else if (selectFlag == 1) {
                    if (refundMoney < 1) {
                        showToast("退款金额不能小于1元");
                        return;
                    }
                    if (Util.compareTwoDouble(refundMoney, mMoney) > 0) {
                        if (isFromBalance) {
                            showToast("退款金额（含手续费）已超出账户内余额");
                        } else {
                            showToast("退款金额（含手续费）已超出消费券余额");
                        }

                        return;
                    }
                }

                // Without a bound phone the user is sent to bind one and the entered data is not
                // forwarded.
                if (!ZNJApplication.getInstance().hasBind) {
                    intent = new Intent(mContext, UserBindTelphoneActivity.class);
                    startActivity(intent);
                } else {
                    // 已经绑定手机号
                    intent = new Intent(mContext, RefundBindPhoneActivity.class);
                    // Passes the trimmed amount string, the last fee, the card and the mode, the
                    // last as a string.
                    intent.putExtra("money", money);
                    intent.putExtra("fee", fee);
                    intent.putExtra("isFromBalance", isFromBalance);
                    intent.putExtra("cardSn", cardSn);
                    intent.putExtra("refundBankItem", refundBankItem);
                    intent.putExtra("backType", "" + selectFlag);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 
     * <p>
     * 显示默认银行卡
     * 
     * @param refundBankItem
     */
    private void showDefaultBankInfo(RefundBankItem refundBankItem) {
        if (refundBankItem != null) {
            mBankName.setText(refundBankItem.bankitem);
            // The owner name is masked by replacing its first character: "ABC" shows "*BC"; a
            // one-character name is shown unmasked.
            final String owner = refundBankItem.bankowner;
            // 设置姓名信息
            vBankOwner.setText(refundBankItem.bankowner);
            if (owner != null && owner.length() > 1) {
                vBankOwner.setText("*"
                        + refundBankItem.bankowner.substring(1, owner.length()));
            }
            // 设置银行卡信息
            mBankNum.setText(Util.getCardNumStartAndEnd(refundBankItem.banknum));
            // Type codes are "0" debit, "1" credit and "2" other. Any other value leaves the
            // type text empty.
            if ("0".equals(refundBankItem.banktype)) {
                mBankType.setText("借记卡");
            } else if ("1".equals(refundBankItem.banktype)) {
                mBankType.setText("信用卡");
            } else if ("2".equals(refundBankItem.banktype)) {
                mBankType.setText("其他");
            } else {
                mBankType.setText("");
            }

            // 全局变量用来判断
            ZNJApplication.getInstance().refundBankItem = refundBankItem;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Branches on the result code only: 1000 reloads the card list after a card is added, 2000
        // carries a chosen card in the intent; any other code leaves the screen as is.
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode == 1000 添加银行卡
        if (resultCode == 1000) {
            sendRequest();
            return;
        } else if (resultCode == 2000) {
            if (intent == null) {
                return;
            }
            refundBankItem = (RefundBankItem) intent.getSerializableExtra("refundBankItem");
            showDefaultBankInfo(refundBankItem);
            return;
        }
    }

    /**
     * 
     * @类描述：银行卡列表接口回调
     */
    private NetHandler bankListHandler = new NetHandler(this) {
        // Card-list failures are silent; the add-card layout stays as the layout left it.
        public void onFailed(String errCode, String errMsg, Message msg) {
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog after every message, success or failure.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // An empty or missing list leaves both layouts untouched.
            if (msg.obj != null && msg.obj instanceof RefundBankListResp) {
                RefundBankListResp resp = (RefundBankListResp) msg.obj;
                ArrayList<RefundBankItem> list = resp.refundBankItemList;
                if (!ListUtil.isEmpty(list)) {
                    mBankInfoLayot.setVisibility(View.VISIBLE);
                    mAddCradLayout.setVisibility(View.GONE);
                    showBankNum(list);
                }
            }
        }
    };

    /**
     * Plain Handler where what 1000 means success; other message codes are ignored.
     */
    private Handler serverTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 请求成功
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
                        ServerTimeResp resp = (ServerTimeResp) msg.obj;
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                            // The server sends seconds, so "000" is appended to the string before
                            // parsing, turning S seconds into milliseconds. Any parse failure is
                            // swallowed, leaving day at -1 and skipping the quota request.
                            calendar.setTimeInMillis(Long
                                    .parseLong(resp.serverTime + "000"));
                            ZNJApplication
                                    .getInstance().serverCurrentTime = calendar.getTimeInMillis();
                            // Calendar.DATE gives the day of the month in the GMT+8 zone set
                            // above.
                            day = calendar.get(Calendar.DATE);
                            sendRequestForFreeTime();
                        } catch (Exception ex) {
                        }
                    }
                    break;
            }
        }
    };

    private NetHandler authRealName = new NetHandler(this) {
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Only error code "11002" shows the monthly-limit notice; other failures show nothing.
            if ("11002".equals(errCode)) {
                NoticeDialogUtil.showNoticeDialog(RefundActivity.this, "您还未完成实名认证，不可添加银行卡，且您本月可认证次数已用完，请下月再进行认证。", "确定", true, null);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof AuthRealNameResp) {
                AuthRealNameResp resp = (AuthRealNameResp) msg.obj;
                if (resp.getRealName() == null) {
                    return;
                }
                String hasAuth = resp.getRealName().getHasAuthentication();
                // "0" means not yet authenticated, which opens the authentication screen; any
                // other value opens the add-card screen, whose result code 1000 makes
                // onActivityResult reload the list.
                if ("0".equals(hasAuth)) {
                    startActivityForResult(new Intent(mContext, AuthRealNameActivity.class), 1001);
                } else {
                    startActivityForResult(new Intent(mContext, RefundAddCardActivity.class), 1000);
                }
            }
        }
    };

    /**
     * On failure the server message is shown and freeTimes, rate and the mode stay as they were.
     */
    private NetHandler freeTimeHandler = new NetHandler(this) {
        public void onFailed(String errCode, String errMsg, Message msg) {
            ProgressUtil.dismissProgressDialog();
            showToast(errMsg);
        }

        public void onSuccess(Message msg) {
            ProgressUtil.dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof RefundFreeTimeResp) {
                RefundFreeTimeResp resp = (RefundFreeTimeResp) msg.obj;
                RefundFreeTimeResp.RefundFreeTime freeRefundTimes = resp
                        .getFreeTimes();
                String times = "";
                String dateLines = "";
                if (freeRefundTimes != null) {
                    times = freeRefundTimes.getFreeRefundTimes();
                    rate = freeRefundTimes.getRefundRates();
                    dateLines = freeRefundTimes.getFreeRefundDateline();

                    String refundHintStr = freeRefundTimes.getRefundHintStr();
                    // Fills the refund_tip resource with the server hint and colors its first
                    // three characters black.
                    String str = getResources().getString(R.string.refund_tip);
                    String format = String.format(str, refundHintStr);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(
                            format);

                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                            getResources().getColor(R.color.black));
                    ssb.setSpan(foregroundColorSpan, 0, 3,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    refundTips.setText(ssb);
                    // The last span runs from 13 characters before the end to one before it; e.g.
                    // a 40-character text gets span 27 to 39. The text must be at least 13
                    // characters long.
                    if (refundTips.getText() instanceof Spannable) {
                        Spannable s1 = (Spannable) refundTips.getText();
                        s1.setSpan(new NoUnderlineSpan(), format.length() - 13,
                                format.length() - 1,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                if (!StringUtil.isEmpty(times)) {
                    // An empty count keeps the previous freeTimes.
                    freeTimes = Integer.parseInt(times);
                }

                boolean showFlag = false; // 是否允许选择免费退款
                if (day == 1 || day == 16) {// 每个月1号或者16号可以有一次
                    if (freeTimes > 0) {
                        showFlag = true;
                    }
                }

                // Free mode is preselected only when it is allowed; otherwise ordinary mode is
                // forced, whatever was chosen before.
                if (showFlag) {
                    selectFlag = 1;
                    refundTime.setText("免费退款(T+3个工作日到账)");
                } else {
                    selectFlag = 0;
                    refundTime.setText("普通退款(T+1个工作日到账)");
                }

                String dateLine = "";
                if (!StringUtil.isEmpty(dateLines) && !dateLines.equals("0")) {// 是否有过过期日期判断
                    // Only datelines longer than five characters are formatted; shorter, empty or
                    // "0" values give no date prefix.
                    if (dateLines.length() > 5) {
                        dateLine = TimeUtil
                                .getTime(dateLines, "yyyy年MM月dd日");
                    }
                }

                setDateLine(dateLine);
                // Resets the fee display, but the fee field keeps its last value.
                setMoney("0");
            }
        }
    };

    /**
     * Keeps the span type but draws its text blue with no underline.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue_3D9EFF_color));
            ds.setUnderlineText(false);
        }
    }

    private Handler mHandler = new TimerHandler(this);

    /**
     * Static and holding only a WeakReference, so a pending message does not keep a finished
     * activity alive; if it is gone, the message is dropped.
     */
    static class TimerHandler extends Handler {
        private WeakReference<RefundActivity> mActivityRef;

        public TimerHandler(RefundActivity activity) {
            mActivityRef = new WeakReference<RefundActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_COST:
                    RefundActivity refundActivity = mActivityRef.get();
                    if (refundActivity != null) {
                        refundActivity.sendRequestCountCost();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * On failure the display shows zero while the fee field keeps its last value.
     */
    private NetHandler countHandler = new NetHandler(this) {

        public void onFailed(String errCode, String errMsg, Message msg) {
            ProgressUtil.dismissProgressDialog();
            showToast(errMsg);
            setMoney("0");
        }

        public void onSuccess(Message msg) {
            ProgressUtil.dismissProgressDialog();
            if (msg.obj != null && msg.obj instanceof RefundCountCostResp) {
                RefundCountCostResp resp = (RefundCountCostResp) msg.obj;
                RefundCountCostResp.HandCharge handCharge = resp.getChager();
                String charge = "";
                if (handCharge != null) {
                    charge = handCharge.getHandCharge();
                }
                if (!StringUtil.isEmpty(charge)) {
                    // An empty charge leaves fee unchanged, and the display then shows only the
                    // yen sign.
                    fee = Double.parseDouble(charge);
                }
                setMoney(charge);
            }
        }
    };

    /**
     * 
     * @类描述：用来接收退款申请成功的广播
     */
    public class ApplySuccessBroadcastreciver extends BroadcastReceiver {
        /**
         * Closes this screen when the success broadcast arrives, so the user does not come back to
         * a completed form.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null
                    || !intent.getAction().equals(REFUND_APPLY_SUCCESS_ACTION)) {
                return;
            }
            finish();
        }
    }

    /**
     * 点击Editext之外的区域收起键盘
     *
     * @param ev
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText the keyboard is hidden, and the event is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for a focused EditText touched outside its box. With left 100, top
        // 200, width 300 and height 50, a touch at (150, 220) keeps the keyboard and one at (450,
        // 220) hides it; a touch exactly on the edge counts as outside, since the comparisons are
        // strict.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
