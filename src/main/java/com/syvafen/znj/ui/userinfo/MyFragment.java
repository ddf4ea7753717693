package com.syvafen.znj.ui.userinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.OrderMessage;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.UserMedal;
import com.syvafen.znj.logic.model.response.UserInfoCouponNumsResponse;
import com.syvafen.znj.logic.request.sub.UserInfoRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.main.fragment.BaseFragment;
import com.syvafen.znj.ui.userinfo.issue.CouponsItem;
import com.syvafen.znj.ui.userinfo.issue.UnReadCommentItem;
import com.syvafen.znj.ui.userinfo.issue.UnReadMsgItem;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.SimpleBackgroundTask;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 *
 */
public class MyFragment extends BaseFragment {
    private static final String TAG = MyFragment.class.getSimpleName();
    /**
     * All logging in this fragment goes through isDebug, so it is off while this is false.
     */
    private static final boolean DEBUG = false;
    /**
     * 我的--未读消息的位置
     */
    private final static int MESSAGE_INDEX = 0;
    /**
     * 话题位置
     */
    private final static int TOPIC_INDEX = 1;
    /**
     * 待发货
     */
    private static final int SHIPPING_INDEX = 1;
    private static final int SHOW = 1;

    /**
     * NOT_CONSUME_INDEX 0, SHIPPING_INDEX 1 and NOT_COMMENT_INDEX 2 are slots for
     * showUnreadOrderCount. They are separate from the grid slots MESSAGE_INDEX and TOPIC_INDEX,
     * even though the values overlap.
     */
    private static final int NOT_COMMENT_INDEX = 2;

    private static final int NOT_CONSUME_INDEX = 0;

    /**
     * 尚未完成的请求数量
     */
    private int sRequestNum = 7;

    /**
     * 头像
     */
    private CircleImageView mAvatar;
    /**
     * 昵称、等级
     */
    private TextView mNickName, mCurLevel;

    private MyLayout mContainer;

    private SharedPreferences mPreferences;

    /**
     * 用于获取数据
     */
    private UserInfoRequest mRequest;

    /**
     * 判断是否有未读消息
     */
    private int unReadMsg = 0;

    /**
     * 判断是否有红包
     */
    private int coupon = 0;

    /**
     * FM最新评论
     */
    private int fmComment = 0;

    /**
     * 论坛最新评论
     */
    private int forumComment = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mRequest = new UserInfoRequest();
        // This preferences file holds the bound phone number under "phone".
        mPreferences = activity.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
    }

    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isDebug()) {
            Log.i(TAG, "onActivityCreated>>>>>>>>>>>>>>>>>>");
        }
        // Data is requested and user info is shown on first attach, again after any activity
        // result, and again each time the fragment is shown.
        sendRequest();
        showUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns from the setup and profile screens (request code 0) land here. The result code
        // is ignored, and everything is refreshed.
        sendRequest();
        showUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refresh happens only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            if (isDebug()) {
                Log.i(TAG, "onHiddenChanged hidden =" + hidden + "@@@@@@@@@@@@@@@@@@@@@@@@@@");
            }
            showUserInfo();
            sendRequest();
        }
    }

    private void initView(View view) {
        mContainer = (MyLayout) view.findViewById(R.id.my_container);
        mCurLevel = (TextView) view.findViewById(R.id.my_current_level);
        mNickName = (TextView) view.findViewById(R.id.my_nickname);
        mAvatar = (CircleImageView) view.findViewById(R.id.my_avatar);

        view.findViewById(R.id.my_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserSetupActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        view.findViewById(R.id.my_edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin(activity, null)) {
                    Intent intent = new Intent(activity, UserInformationActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        view.findViewById(R.id.my_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin(activity, null)) {
                    Intent intent = new Intent(activity, UserInformationActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * 我的--界面数据请求
     */
    private void sendRequest() {
        // Shows the loading dialog, then sends eight requests. Seven of them call loadComplete in
        // onFinish. The coupon count request uses a NetHandler and does not.
        showLoading();
        // 是否有未读消息
        sendUnReadMsgRequest();

        // 是否绑定手机
        sendHasBindPhoneRequest();

        // 会员等级
        sendUserMedalRequest();

        // FM最新评论
        sendFmHasNewComment();

        // 论坛最新评论
        sendSqHasNewComment();

        // 是否领取红包
        sendHasCouponsRequest();

        // 订单数量
        sendOrderMsgRequest();

        // 未使用的优惠券数量
        sendCouponNumRequest();
    }

    /**
     * The handler for the unused-coupon count. A failure leaves the shown count unchanged and does
     * not touch the loading counter.
     */
    private NetHandler couponNumResponseHandler = new NetHandler(activity) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            // Only a UserInfoCouponNumsResponse in msg.obj is used. Anything else is ignored.
            if (null != msg.obj && msg.obj instanceof UserInfoCouponNumsResponse) {
                UserInfoCouponNumsResponse resp = (UserInfoCouponNumsResponse) msg.obj;
                int notUseNum = resp.getData().getNotUseNum();
                mContainer.showUnUseCouponsNum(notUseNum);
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {

        }
    };

    /**
     * 获取用户未使用优惠券的数量
     */
    private void sendCouponNumRequest() {
        Map<String, Object> paramHashMap = new HashMap<String, Object>();
        HttpRequestUtil.sendHttpPostRequest(activity, "benefitGoodApp/consumNum", paramHashMap,
                UserInfoCouponNumsResponse.class,
                couponNumResponseHandler);
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo() {
        // An empty uid is treated as logged out. The default avatar and the not-logged-in label
        // are shown, with no background load.
        if (StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
            mAvatar.setImageResource(R.drawable.ysh_default_user_pic);
            mNickName.setText(R.string.my_not_login_in);
        } else {
            mNickName.setText(ZNJApplication.getInstance().username);
            // The login info is loaded through a background task. Without an item or a head image
            // URL, the default avatar is used. The image is loaded with no disk cache.
            new SimpleBackgroundTask<UserItem>(activity) {
                @Override
                protected UserItem onRun() {
                    return LoginUtil.getLoginInfo(activity);
                }

                @Override
                protected void onSuccess(UserItem result) {
                    if (result != null && !StringUtil.isEmpty(result.getHeadImageUrl())) {
                        ImageLoader.getInstance().displayImage(result.getHeadImageUrl(), mAvatar,
                                ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
                    } else {
                        mAvatar.setImageResource(R.drawable.ysh_default_user_pic);
                    }
                }
            }.execute();
        }
    }

    /**
     * 是否有未读消息
     */
    private void sendUnReadMsgRequest() {
        mRequest.hasUnRedItem(new JsonCallback<UnReadMsgItem>() {
            @Override
            protected void onSuccess(UnReadMsgItem result) {
                unReadMsg = result.getHasNotRead();
                // Only the lowest bit counts. For example, a value of 3 shows the dot and a value
                // of 2 does not.
                mContainer.showUnreadMsgForGrid(MESSAGE_INDEX, (unReadMsg & 1) == 1);
                showMyUnReadMsg();
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 是否绑定手机号
     */
    private void sendHasBindPhoneRequest() {
        mRequest.hasBindPhone(new JsonCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                updateUserItem(result);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 已绑定时将用户信息从数据库中取出，并将手机号保存到偏好设置
     */
    private void updateUserItem(final String result) {
        boolean hasBind = true;
        // An empty result or "0" means no phone is bound. Any other string is taken as the phone
        // number.
        if (StringUtil.isEmpty(result) || "0".equals(result)) {
            hasBind = false;
        }
        final ZNJApplication application = ZNJApplication.getInstance();
        application.hasBind = hasBind;
        if (hasBind) {
            new SimpleBackgroundTask<UserItem>(activity) {
                @Override
                protected UserItem onRun() {
                    // The write uses commit, which is synchronous, inside the background task. The
                    // number is saved before the login item is read and updated.
                    mPreferences.edit().putString("phone", result).commit();// 手机号
                    UserItem userItem = LoginUtil.getLoginInfo(activity);
                    userItem.setTelphone(result);
                    return userItem;
                }

                @Override
                protected void onSuccess(UserItem result) {
                    application.loginUserItem = result;
                    application.phone = result.getTelphone();
                }
            }.execute();
        }
    }

    /**
     * 获取用户的等级
     */
    private void sendUserMedalRequest() {
        mRequest.getUserMedal(new JsonCallback<UserMedal>() {
            @Override
            protected void onSuccess(UserMedal result) {
                showToViewDialog(result);
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 判断是否可领取--->弹窗
     *
     * @param result
     */
    private void showToViewDialog(UserMedal result) {
        String isNeedMedal = SharedPreferencesUtil.getSharedPreferences(activity, "sp_need_medal", "0");
        // The level label is updated on every response, whether or not the dialog is shown.
        mCurLevel.setText("Lv " + result.lv);
        ZNJApplication.getInstance().user_medal_vip_cate_id = result.catId;
        // The medal dialog shows only when one can be received and "sp_need_medal" is still "0".
        // The flag is set to "1" before the dialog appears, so it won't show again while the flag
        // stays "1", even if the user never taps it.
        if ("1".equals(result.canReceive) && isNeedMedal.equals("0")) {
            // 标签
            SharedPreferencesUtil.saveSharedPreferences(activity, "sp_need_medal", "1");
            final NoticeDialog dialog = new NoticeDialog(activity);
            dialog.show();
            dialog.getButton().setText(activity.getString(R.string.my_go_and_see));
            dialog.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    startActivity(new Intent(activity, UserMedalListActivity.class));
                }
            });
            dialog.setMsg(activity.getString(R.string.my_have_to_get_medal));
        }
    }

    /**
     * 获取FM评论新消息
     */
    private void sendFmHasNewComment() {
        mRequest.issueHasUnReadComment("bcComment/hasNewComment", new JsonCallback<UnReadCommentItem>() {
            @Override
            protected void onSuccess(UnReadCommentItem result) {
                super.onSuccess(result);
                fmComment = result.getHasNewComment();
                // The flag is also stored on the application object as a string.
                ZNJApplication.getInstance().fmHasNewComemnt = String.valueOf(fmComment);
                showUnReadTopicMsg();
                showMyUnReadMsg();
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 获取论坛评论新消息
     */
    private void sendSqHasNewComment() {
        mRequest.issueHasUnReadComment("sqComment/hasNewComment", new JsonCallback<UnReadCommentItem>() {
            @Override
            protected void onSuccess(UnReadCommentItem result) {
                forumComment = result.getHasNewComment();
                ZNJApplication.getInstance().forumHasNewComment = String.valueOf(forumComment);
                showUnReadTopicMsg();
                showMyUnReadMsg();
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 显示未读消息
     */
    public void showUnReadTopicMsg() {
        // The topic dot shows only when the OR of both comment flags equals exactly 1. For
        // example, 1|0 = 1 shows it, but 2|0 = 2 does not.
        mContainer.showUnreadMsgForGrid(TOPIC_INDEX, (fmComment | forumComment) == 1);
    }

    /**
     * 设置头像上红点显示隐藏
     */
    public void showMyUnReadMsg() {
        // The head dot follows the same rule over four flags. For example, 1|1 = 1 shows it, but
        // 1|2 = 3 hides it. The host must be a MainActivity, or the cast fails.
        boolean flag = ((unReadMsg | forumComment | fmComment | coupon) == 1) ? true : false;
        ZNJApplication.getInstance().show_red = flag;
        ((MainActivity) activity).showRedView(flag);
    }

    /**
     * 是否有待领取的优惠券（如果有则显示小红点）
     */
    private void sendHasCouponsRequest() {
        mRequest.hasCoupons(new JsonCallback<CouponsItem>() {
            @Override
            protected void onSuccess(CouponsItem result) {
                coupon = result.getCanReceive();
                // Only the lowest bit of canReceive decides the coupon dot.
                mContainer.showUnReadCoupons((coupon & 1) == 1);
                showMyUnReadMsg();
            }

            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * 请求订单数量
     */
    private void sendOrderMsgRequest() {
        mRequest.sendOrderMsg(new JsonCallback<OrderMessage>() {

            @Override
            protected void onSuccess(OrderMessage result) {
                if (isDebug()) {
                    Log.i(TAG, "notConsumeNum=" + result.getNotComsumeNum() + ",shippingNum=" + result.getShippingNum() + ",notCommentNum="
                            + result.getNotComsumeNum());
                }
                mContainer.showUnreadOrderCount(NOT_CONSUME_INDEX, result.getNotShippingNum());
                mContainer.showUnreadOrderCount(SHIPPING_INDEX, result.getShippingNum());
                mContainer.showUnreadOrderCount(NOT_COMMENT_INDEX, result.getNotCommentNum());
            }
            @Override
            protected void onFinish() {
                loadComplete();
            }
        });
    }

    /**
     * Shown at the start of every sendRequest, so on each refresh.
     */
    public void showLoading() {
        ProgressUtil.showProgressDialog(activity, getString(R.string.loading));
    }

    /**
     * loading完成数据请求
     */
    private void loadComplete() {
        // Each finished request decrements the counter. At zero or below, the dialog is dismissed
        // and the counter is reset to 3. Starting from 7, the dialog closes once all seven counted
        // callbacks have finished.
        sRequestNum--;
        if (sRequestNum <= 0) {
            ProgressUtil.dismissProgressDialog();
            sRequestNum = 3;
        }
    }

    private boolean isDebug() {
        return DEBUG;
    }
}
