/*
 * Drives the payment step of an auction bid: it shows the goods, bid, fee and amount due, checks
 * the balance and an optional SMS code, gets a pay password from PayPasswordActivity and posts the
 * bid. The "tag" extra picks the mode: "AUCTIONRISE" charges only the bid, runs a goods permission
 * check first and posts to "ecsAuction/zjpAuction", while other tags add the fee and post to
 * "ecsAuction/auction". onResume refreshes balance and password status, a pay click leads through
 * verification to the password screen, and onActivityResult feeds the password into
 * sendAuctionRequest.
 */
package com.syvafen.znj.ui.auction;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserInfoBalanceResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.auctionrise.AuctionRiseDetialActivity;
import com.syvafen.znj.ui.auctionrise.moudle.AuctionRiseOfferPriceResponse;
import com.syvafen.znj.ui.auctionrise.moudle.AuctionRisePayResponse;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.VerifyCodeCount;
import com.syvafen.znj.widget.NetHandler;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks on the pay and send-code buttons, wired in bindListener, and focus changes on
 * both phone inputs, wired in initViews.
 */
public class AuctionPayActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
  private TextView        tvName;                 // 名称

  private TextView        tvRefencePrice;       // 参考价格

  private TextView        tvMyPrice;              // 我的出价

  private TextView        tvBalance;            // 账号余额

  private TextView        tvPayPrice;          // 需支付金额

  private TextView        tvFee;                 // 手续费

  private Button          btnPay;                 // 立即支付

  private LinearLayout    ll_fee;                 // 手续费布局

  /**
   * Row holding the phone and code inputs; visible only when initData decides a verification code
   * is required.
   */
  private LinearLayout    mobileLinear;

  private EditText        inputPhoneNumber;

  private EditText        inputPhoneVerificationCode;

  private Button          getVerificationCode;

  /**
   * Read from the "detailItem" extra in getBundle; its money, fee, group id and names feed both
   * the labels and the request parameters.
   */
  private AuctionDetailInfoItem detailInfo;        // 详情信息
  /**
   * Handler for the final bid request, built in getBundle to match the mode chosen by tag.
   */
  private NetHandler      mHandler;

  /**
   * Balance text from the server, empty until the first balance response arrives; initData shows
   * it only when non-empty.
   */
  private String          mBalance = "";         // 余额

  /**
   * Numeric balance compared against needbalance on a pay click; stays 0 until a balance response
   * has been parsed.
   */
  private double          balance = 0;             // 余额

  private String          auctionId;              // 商品ID

  /**
   * Set by initData; when true the pay click requires a phone and SMS code, and sendAuctionRequest
   * adds both to params.
   */
  private boolean         needVerifyCode = false;

  private VerifyCodeCount verifyCodeCount;        // 验证码倒计时;

  /**
   * Bid amount parsed from detailInfo.getMoney().
   */
  private double          totalPrice = 0;

  /**
   * Bid alone in AUCTIONRISE mode, bid plus auction fee otherwise; also passed to
   * PayPasswordActivity as the price to show.
   */
  private double          needbalance = 0;      // 需要支付的金额

  /**
   * Intent extra; "AUCTIONRISE" selects the rise mode in getBundle, initData and
   * sendAuctionRequest, while null or any other value selects the normal mode.
   */
  private String          tag;

  /**
   * Bid endpoint chosen in getBundle and used both for direct posts and for the post after a
   * passed permission check.
   */
  private String          url;

  /**
   * Built by sendAuctionRequest and kept as a field so the permission-check handler can send the
   * same map once the check passes.
   */
  private HashMap<String, Object> params;
  /**
   * Result of the pay-password existence check sent on each resume; success needs no action, while
   * error code "7001" opens a dialog for setting a pay password that an outside touch cannot
   * dismiss.
   */
  private Handler         hasPayPasshandler= new NetHandler(this) {
                             @Override
                             public void handleMessage(Message msg) {
                               // Closes the shared ProgressUtil dialog, which the balance request
                               // sent alongside this one opens.
                               ProgressUtil.dismissProgressDialog();
                               super.handleMessage(msg);
                             }

                             @Override
                             public void onSuccess(Message msg) {
                             }

                             @Override
                             public void onFailed(String errCode, String errMsg, Message msg) {
                                      if ("7001".equals(errCode)) {
                                        PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
                                        mSetDialog.setCanceledOnTouchOutside(false);
                                        mSetDialog.show();
                                      }
                             }
                           };

  /**
   * Plain Handler for the users/balance response; only what 1000 carrying a UserInfoBalanceResp is
   * acted on.
   */
  @SuppressLint("HandlerLeak")
  private Handler         balanceHander = new Handler() {
                             @Override
                             public void handleMessage(Message msg) {
                               // Dismissed for every message, including ones the switch ignores,
                               // so the loading dialog never stays up.
                               ProgressUtil.dismissProgressDialog();
                               switch (msg.what) {
                                 case 1000:
                                   if (null != msg.obj) {
                                     if (msg.obj instanceof UserInfoBalanceResp) {
                                       // The pay button is enabled once any balance response
                                       // arrives, even when it carries no balance item.
                                       btnPay.setEnabled(true);
                                       UserInfoBalanceResp resp = (UserInfoBalanceResp) msg.obj;
                                       if (null != resp.getUserInfoBalanceItem()) {
                                         mBalance = "" + resp.getUserInfoBalanceItem().getUsedMoney();
                                         tvBalance.setText(Util.keepTwo(Double.parseDouble(mBalance)));
                                         try {
                                           balance = Double.parseDouble(mBalance);
                                         } catch (Exception ex) {

                                         }
                                       }
                                     }
                                   }
                                   break;
                               }
                             }

                           };

  /**
   * Separate progress dialog created by showProgress for the permission check only; the check
   * handler dismisses it in both outcomes.
   */
  ProgressDialog    dialog  = null;

  /**
   * Handles the goods permission check on the AUCTIONRISE path, reading the outcome from the
   * response's error field.
   */
  private NetHandler auctionRiseOfferPriceCheckHandler = new NetHandler(this) {

                             @Override
                             public void onSuccess(Message msg) {
                               dialog.dismiss();
                               if (null != msg.obj && msg.obj instanceof AuctionRiseOfferPriceResponse) {
                                 AuctionRiseOfferPriceResponse resp = (AuctionRiseOfferPriceResponse) msg.obj;
                                 // "200" forwards the saved params to url with mHandler and
                                 // returns early, so the ProgressUtil dialog opened by
                                 // sendAuctionRequest stays up until mHandler answers; any other
                                 // success body closes it.
                                 if (resp.getError().equals("200")) {
                                   HttpRequestUtil.sendHttpPostRequest(AuctionPayActivity.this, url, params,
                                                AuctionRisePayResponse.class, mHandler);
                                   return;
                                 }
                               }
                               ProgressUtil.dismissProgressDialog();
                             }

                             @Override
                             public void onFailed(String errCode, String errMsg, Message msg) {
                               dialog.dismiss();
                               ProgressUtil.dismissProgressDialog();

                               if (null != msg.obj && msg.obj instanceof AuctionRiseOfferPriceResponse) {
                                 AuctionRiseOfferPriceResponse resp = (AuctionRiseOfferPriceResponse) msg.obj;
                                 String error = resp.getError();
                                 String errMsg1 = resp.getMsg();
                                 // Codes 30016 to 30019 each send the user to a different screen
                                 // through CommonAdUtil with the server message; any other code
                                 // only shows that message in a confirm dialog.
                                 if (error.equals("30016")) {
                                   CommonAdUtil.toAuthUserRealName(mContext, errMsg1);
                                 } else if (error.equals("30017")) {
                                   CommonAdUtil.toUserSignActivity(mContext, errMsg1);
                                 } else if (error.equals("30018")) {
                                   CommonAdUtil.toUserMedalsActivity(mContext, errMsg1);
                                 } else if (error.equals("30019")) {
                                   CommonAdUtil.toUserLablesActivity(mContext, errMsg1);
                                 } else {
                                   CommonAdUtil.comfirmDialog(mContext, errMsg1);
                                 }

                               }
                             }
                           };

  /**
   * Result of the server-side SMS code check; a valid code moves on to the pay-password screen, an
   * invalid one shows the server message.
   */
  private Handler             checkHandler               = new NetHandler(this) {

                                                                   public void handleMessage(Message msg) {
                                                                     ProgressUtil.dismissProgressDialog();
                                                                     super.handleMessage(msg);
                                                                   }

                                                                   @Override
                                                                   public void onSuccess(Message msg) {
                                                                     startToPayPassword();
                                                                   }

                                                                   @Override
                                                                   public void onFailed(String errCode, String errMsg,
                                                                                Message msg) {
                                                                     showToast(errMsg);

                                                                   }
                                                                 };

                                                                 /**
                                                                  * Result of sending the SMS code; on success it
                                                                  * moves focus to the code input and opens the
                                                                  * keyboard so the user can type the code at once.
                                                                  */
                                                                 @SuppressLint("HandlerLeak")
                                                                 private NetHandler          verifyCodeHandler = new NetHandler(
                                                                                  this) {

                                                                                @Override
                                                                                public void handleMessage(
                                                                                         Message msg) {
                                                                                  super.handleMessage(msg);
                                                                                  ProgressUtil.dismissProgressDialog();
                                                                                }

                                                                                @Override
                                                                                public void onSuccess(Message msg) {
                                                                                  showToast(getString(R.string.ysh_codetophone));
                                                                                  inputPhoneVerificationCode
                                                                                               .requestFocus();
                                                                                  showSoftInputFromWindow();
                                                                                }

                                                                                @Override
                                                                                public void onFailed(
                                                                                         String errCode,
                                                                                         String errMsg, Message msg) {
                                                                                  showToast(errMsg);
                                                                                }
                                                                              };

  /**
   * Binds the views and gives the name label focus first, so neither phone input starts focused
   * and onFocusChange does not open the keyboard as the screen appears.
   */
  @Override
  public void initViews() {
    CommonTitleUtil.initCommonTitle(this, "支付", 0, false, true);
    tvName = (TextView) findViewById(R.id.tv_auction_name);
    tvRefencePrice = (TextView) findViewById(R.id.tv_refrence_price);
    tvMyPrice = (TextView) findViewById(R.id.tv_my_price);
    tvBalance = (TextView) findViewById(R.id.tv_balance);
    tvPayPrice = (TextView) findViewById(R.id.tv_total_price);
    tvFee = (TextView) findViewById(R.id.tv_fee);
    btnPay = (Button) findViewById(R.id.btn_pay);
    ll_fee = (LinearLayout) findViewById(R.id.ll_fee);
    mobileLinear = (LinearLayout) findViewById(R.id.linear_mobile);
    inputPhoneNumber = (EditText) findViewById(R.id.input_phone_number);
    inputPhoneVerificationCode = (EditText) findViewById(R.id.input_phone_verification_code);
    getVerificationCode = (Button) findViewById(R.id.get_verification_code);
    tvName.setFocusable(true);
    tvName.setFocusableInTouchMode(true);
    tvName.requestFocus();
    tvName.requestFocusFromTouch();
    inputPhoneNumber.setOnFocusChangeListener(this);
    inputPhoneVerificationCode.setOnFocusChangeListener(this);
  }

  /**
   * 初始化数据
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    // initData reads detailInfo, tag and the views set in getBundle and initViews, so these must
    // have run by the time super.onCreate returns.
    initData();
  }

  /**
   * Works out the amount due, decides whether SMS verification is needed and fills the labels; it
   * runs again after a recharge through onActivityResult.
   */
  private void initData() {
    // Countdown of 60 seconds ticking every second on the send-code button; recreated on each
    // call.
    verifyCodeCount = new VerifyCodeCount(60000, 1000, getVerificationCode);
    // getMoney must hold a numeric string, or parseDouble throws and the screen is not built.
    totalPrice = Double.parseDouble(detailInfo.getMoney());

    if (tag != null && tag.equals("AUCTIONRISE")) {
      ll_fee.setVisibility(View.GONE);
      needbalance = totalPrice;

      String _needbalance = Util.keepTwo(totalPrice);
      tvPayPrice.setText(Html.fromHtml(Util.getRmb(_needbalance)));
    } else {
      ll_fee.setVisibility(View.VISIBLE);
      // The fee is added through BigDecimal and converted back: money "100" and fee "5" give
      // needbalance 105.0, shown as keepTwo(105.0).
      BigDecimal bd = new BigDecimal(totalPrice);
      BigDecimal bd1 = new BigDecimal(detailInfo.getAuctionFee());
      needbalance = Double.parseDouble(bd.add(bd1).toString());

      String _needbalance = Util.keepTwo(needbalance);
      tvPayPrice.setText(Html.fromHtml(Util.getRmb(_needbalance)));
    }

    // Reset first so each call starts from the no-verification state before the threshold test.
    mobileLinear.setVisibility(View.GONE);
    needVerifyCode = false;
    // 支付金额不小于1000需要验证码
    if (Util.compareTwoDouble(1000, needbalance) <= 0) {
      needVerifyCode = true;
      mobileLinear.setVisibility(View.VISIBLE);
      inputPhoneNumber.setEnabled(true);
      // 已经登录
      if (LoginUtil.isLogin(this, false)) {
        String phone = ZNJApplication.getInstance().phone;
        inputPhoneNumber.setText(phone);
        inputPhoneNumber.setEnabled(false);
      }
    }
    tvName.setText(detailInfo.getGoodsName());
    tvRefencePrice.setText(Html.fromHtml(Util.getRmb(detailInfo.getCurprice())));
    tvMyPrice.setText(Html.fromHtml(Util.getRmb(detailInfo.getMoney())));
    // Empty on the first call, because the balance request is only sent from onResume; filled on
    // later calls such as after a recharge.
    if (!StringUtil.isEmpty(mBalance))
      tvBalance.setText(Util.keepTwo1(Double.parseDouble(mBalance)));
    tvFee.setText(Html.fromHtml(Util.getRmb(detailInfo.getAuctionFee())));
  }

  /**
   * Posts the uid to users/balance; balanceHander closes the loading dialog and records the
   * result.
   */
  private void sendBalanceRequest() {
    ProgressUtil.showProgressDialog(mContext, "加载中...", false);
    HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    paramHashMap.put("uid", ZNJApplication.getInstance().uid);
    HttpRequestUtil.sendHttpPostRequest(mContext, "users/balance", paramHashMap, UserInfoBalanceResp.class,
                 balanceHander);
  }

  /**
   * Both requests repeat on every resume, so coming back from recharge or from setting a pay
   * password refreshes the balance and the password state.
   */
  @Override
  protected void onResume() {
    
    super.onResume();
    sendHasPayPwdRequest();
    sendBalanceRequest();
  
  }

  // 检查是否有支付密码
  private void sendHasPayPwdRequest() {
    HashMap<String, Object> reqMap = new HashMap<String, Object>();
    reqMap.put("uid", ZNJApplication.getInstance().uid);
    HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap, CommonResp.class,
                 hasPayPasshandler);
  }

  @Override
  public void bindListener() {
    btnPay.setOnClickListener(this);
    getVerificationCode.setOnClickListener(this);
  }

  @Override
  public int getActivityLayout() {
    return R.layout.activity_auction_pay;
  }

  @Override
  public void initAdapter() {

  }

  /**
   * Reads the auction item and mode tag, then picks the bid endpoint and builds the matching
   * mHandler, so it must run before any pay request is sent.
   */
  @Override
  public void getBundle() {
    detailInfo = (AuctionDetailInfoItem) getIntent().getSerializableExtra("detailItem");
    tag = getIntent().getStringExtra("tag");

    // Both modes share the same password-error handling, but only this one accepts success solely
    // on an error field of "200".
    if (tag != null && tag.equals("AUCTIONRISE")) {
      url = "ecsAuction/zjpAuction";
      // On an error field of "200", a toast is shown and the rise detail screen opens with
      // CLEAR_TOP, dropping screens above an existing instance of it.
      mHandler = new NetHandler(this) {

        @Override
        public void onSuccess(Message msg) {
          ProgressUtil.dismissProgressDialog();
          if (null != msg.obj && msg.obj instanceof AuctionRisePayResponse) {
            AuctionRisePayResponse resp = (AuctionRisePayResponse) msg.obj;
            if (resp.getError().equals("200")) {
              Toast.makeText(AuctionPayActivity.this, "出价成功", Toast.LENGTH_SHORT).show();
              Intent intent = new Intent(AuctionPayActivity.this, AuctionRiseDetialActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              intent.putExtra("id", detailInfo.getGroupId());
              startActivity(intent);
            }
          }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
          ProgressUtil.dismissProgressDialog();
          // Failures are handled only when the body parsed as AuctionRisePayResponse; "7007"
          // offers a retry through startToPayPassword or a reset through PayPasswordPhoneActivity,
          // "7001" asks to set a password, "33001" shows a confirm dialog and "37152" means the
          // bid did not exceed the current price.
          if (null != msg.obj && msg.obj instanceof AuctionRisePayResponse) {

            if ("7007".equals(errCode)) {
              PayPasswordErrorDialog mErrorDialog = new PayPasswordErrorDialog(mContext,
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
            } else if ("7001".equals(errCode)) {
              PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
              mSetDialog.setCanceledOnTouchOutside(false);
              mSetDialog.show();
            } else if ("33001".equals(errCode)) {
              CommonAdUtil.comfirmDialog(mContext, errMsg);
            } else if ("37152".equals(errCode)) {
              // 出价小于或等于当前价格
              Toast.makeText(AuctionPayActivity.this, "您的出价小于或等于当前价格，请重新出价!", Toast.LENGTH_SHORT).show();
            } else {
              showToast(errMsg);
            }

          }

        }
      };
    } else {
      url = "ecsAuction/auction";
      // Normal-mode handler: progress closes after dispatch, success opens AuctionSuccessActivity
      // with the same item, and failures reuse the password-error and set-password dialogs.
      mHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {

          super.handleMessage(msg);
          ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
          Intent intent = new Intent(AuctionPayActivity.this, AuctionSuccessActivity.class);
          intent.putExtra("detailItem", detailInfo);
          startActivity(intent);
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
          if ("7007".equals(errCode)) {
            PayPasswordErrorDialog mErrorDialog = new PayPasswordErrorDialog(mContext,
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
          } else if ("7001".equals(errCode)) {
            PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
            mSetDialog.setCanceledOnTouchOutside(false);
            mSetDialog.show();
          } else {
            showToast(errMsg);
          }

        }
      };

    }

  }

  /**
   * Called from onActivityResult with the password returned by PayPasswordActivity; builds params
   * with the bid amount, group id, password and a fixed paymentId of "1".
   */
  private void sendAuctionRequest(String pwd) {
    ProgressUtil.showProgressDialog(this, getResources().getString(R.string.loading));
    params = new HashMap<String, Object>();
    params.put("amount", detailInfo.getMoney());
    params.put("groupId", detailInfo.getGroupId());
    params.put("paypwd", pwd);
    // Phone and code are re-read from the inputs here, so they must still hold the values already
    // checked on the server.
    if (needVerifyCode) {
      String telphone = inputPhoneNumber.getText().toString().trim();
      String code = inputPhoneVerificationCode.getText().toString().trim();
      params.put("mobile", telphone);
      params.put("vcode", code);
    }
    params.put("paymentId", "1");
    // Rise mode defers the bid to the permission check, which sends params later; normal mode
    // posts at once.
    if (tag != null && tag.equals("AUCTIONRISE")) {
      submitPriceRequestPerrmissionCheck();
    } else {
      HttpRequestUtil.sendHttpPostRequest(this, url, params, CommonResp.class, mHandler);
    }

  }

  /**
   * Creates a new dialog on each call and replaces the field; setCancelable(false) comes last, so
   * neither Back nor an outside touch cancels it and only the check handler closes it.
   */
  private void showProgress() {
    dialog = new ProgressDialog(this, R.style.dialog);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setMessage("加载中...");
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Asks choicenessGoodApp/goodscheck whether the user may bid on one unit of this group with
   * action "zjp"; its handler goes on to the bid request only on "200".
   */
  private void submitPriceRequestPerrmissionCheck() {
    showProgress();
    HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    paramHashMap.put("goodsid", detailInfo.getGroupId());
    paramHashMap.put("goodsnum", "1");
    paramHashMap.put("action", "zjp");
    HttpRequestUtil.sendHttpPostRequest(this, "choicenessGoodApp/goodscheck", paramHashMap,
                 AuctionRiseOfferPriceResponse.class, auctionRiseOfferPriceCheckHandler);
  }

  /**
   * Request code 10000 returns from PayPasswordActivity with the password under "pwd"; 100 returns
   * from recharge. Results other than RESULT_OK, or without data, are ignored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      if (requestCode == 10000 && null != data) {
        sendAuctionRequest(data.getStringExtra("pwd"));
      } else if (100 == requestCode && null != data) {
        // After a recharge the notice dialog reruns initData on confirm, while onResume has
        // already fetched the new balance.
        NoticeDialogUtil.showNoticeDialog(this, "充值成功，请根据页面提示继续完成支付。", "确定", true,
                     new View.OnClickListener() {

                       @Override
                       public void onClick(View v) {
                         initData();
                       }
                     });
      }
    }
  }

  /**
   * Checks the typed code for the typed phone with type "paycode" at an absolute address through
   * ForumHttpRequestUtil; only success reaches the pay-password screen.
   */
  private void checkVerifyCode() {
    ProgressUtil.showProgressDialog(mContext, "校验中...");
    HashMap<String, Object> param = new HashMap<String, Object>();
    param.put("uid", ZNJApplication.getInstance().uid);
    param.put("vcode", inputPhoneVerificationCode.getText().toString().trim());
    param.put("mobile", inputPhoneNumber.getText().toString().trim());
    param.put("type", "paycode");
    ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/users/checkVerify", param,
                 CommonResp.class, checkHandler);
  }

  /**
   * Clamps a negative amount to 0 and passes it as a string, so 105.0 becomes "105.0"; the result
   * comes back in onActivityResult with request code 10000.
   */
  private void startToPayPassword() {
    if (needbalance < 0) {
      needbalance = 0;
    }
    Intent intent = new Intent(mContext, PayPasswordActivity.class);
    intent.putExtra("price", "" + needbalance);
    startActivityForResult(intent, 10000);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_pay:
      // The balance check comes first, so with needbalance 105 and balance 80 the user goes to
      // recharge with request code 100 before any phone checks.
      if (Util.compareTwoDouble(needbalance, balance) > 0) {
        CommonAdUtil.toRechargeActivity(this, mContext.getString(R.string.available_balance_lack_str),
                     100);
      } else {
        // Phone presence, phone format and code presence are checked locally in that order,
        // stopping at the first failure; only then is the code checked on the server.
        if (needVerifyCode) {
          String telphoneString = inputPhoneNumber.getText().toString().trim();
          String codeString = inputPhoneVerificationCode.getText().toString().trim();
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
          checkVerifyCode();
        } else {
          startToPayPassword();
        }
      }


      break;
    case R.id.get_verification_code:
      // An empty phone field, such as for a logged-in user with no stored phone, leads to the
      // bind-phone screen instead of sending a code.
      String telphone = inputPhoneNumber.getText().toString().trim();
      if (StringUtil.isEmpty(telphone)) {
        NoticeDialogUtil.showNoticeDialog(this, "您还未绑定手机，请先绑定手机。", "去绑定", true,
                     new View.OnClickListener() {

                       @Override
                       public void onClick(View v) {
                         startActivity(new Intent(AuctionPayActivity.this, UserBindTelphoneActivity.class));
                       }
                     });
      } else {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("mobile", telphone);
        // Type "sendpay" asks for a payment code, which checkVerifyCode later checks with type
        // "paycode".
        reqMap.put("type", "sendpay");
        ForumHttpRequestUtil.sendHttpPostRequest(this, "https://app.example/siteapp/users/sendmobile", reqMap,
                     CommonResp.class, verifyCodeHandler);
        // The countdown starts as soon as the request is sent, not when it succeeds.
        verifyCodeCount.start();
      }


      break;
    }
  }

  /**
   * Opens the keyboard whenever either phone input gains focus.
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      showSoftInputFromWindow();
    }
  }

}
