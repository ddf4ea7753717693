/*
 * Shows the users who rewarded a resource and lets the viewer start a new reward. setRewardBean
 * supplies the resource id, type and owner. updateUI opens a progress dialog and sendRequest
 * fetches the reward record; on success it calls showContent to fill a grid of avatars and a count
 * label, and onFinish closes the dialog. checkReward is static so CommentRewardLayout can reuse
 * it: it refuses self-rewards, asks the server whether rewarding is allowed, routes known error
 * codes to other screens and on success opens RewardDoActivity.
 */
package com.syvafen.znj.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.request.sub.RewardRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.reward.activity.RewardDoActivity;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.ui.reward.model.RewardPersonBean;
import com.syvafen.znj.ui.reward.model.RewardRecordBean;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BoxGridLayout;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.hvpview.Utils;

import java.util.ArrayList;

public class MyReward extends LinearLayout {

    private LayoutInflater mLayoutInflater;

    private ImageView reward_button_iv;
    private TextView reward_nor_tv;
    private LinearLayout reward_sel_ll;
    private TextView reward_person_num;

    private BoxGridLayout mBoxGridRecord;

    private LinearLayout reward_enter_layout;

    /**
     * -1 means no type has been set; sendRequest will not run until setRewardBean supplies one.
     */
    private int rewardType = -1;
    private String resourceId;

    RewardRequest rewardRequest;
    private RewardBean rewardBean;

    public MyReward(Context context) {
        super(context);
        init();
    }

    public MyReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        init();
    }

    public MyReward(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null bean clears rewardBean but leaves the previous type and resource id in place;
     * sendRequest still stops because it also checks the bean.
     */
    public void setRewardBean(RewardBean rewardBean) {
        this.rewardBean = rewardBean;
        if(rewardBean != null) {
            rewardType = rewardBean.getType();
            resourceId = rewardBean.getResourceId();
        }
    }

    private void init() {
        rewardRequest = new RewardRequest();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mBoxGridRecord = (BoxGridLayout) findViewById(R.id.reward_record_boxgrid);

        reward_button_iv = (ImageView) findViewById(R.id.reward_button_iv);

        reward_nor_tv = (TextView) findViewById(R.id.reward_nor_tv);
        reward_sel_ll = (LinearLayout) findViewById(R.id.reward_sel_ll);
        reward_person_num = (TextView) findViewById(R.id.reward_person_num);

        reward_enter_layout = (LinearLayout) findViewById(R.id.reward_enter_layout);

        // Login is checked first; checkReward then rejects a null bean or the viewer's own content
        // before sending any request.
        reward_button_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginUtil.isLogin(getContext(), true)) {
                    checkReward(getContext(), rewardRequest, rewardBean);
                }
            }
        });
    }

    /**
     * The dialog opened here is closed either by sendRequest's early return or by the request's
     * onFinish.
     */
    public void updateUI() {
        ProgressUtil.showProgressDialog(getContext(), getContext().getString(R.string.loading));
        sendRequest();
    }

    public void showContent(RewardRecordBean rewardBean) {
        if(rewardBean != null) {
            // A canReward of 0 hides the entry for giving a reward; any other value shows it.
            if(rewardBean.getCanReward() == 0){
                reward_enter_layout.setVisibility(View.GONE);
            }else{
                reward_enter_layout.setVisibility(View.VISIBLE);
            }

            int rewardNum = rewardBean.getRewardNum();
            ArrayList<RewardPersonBean> rewardList = rewardBean.getRewardList();
            int size = rewardList.size();
            // With no rewarders, the empty-state text replaces the avatar area.
            if(size > 0) {
                reward_sel_ll.setVisibility(View.VISIBLE);
                reward_nor_tv.setVisibility(View.GONE);
            } else {
                reward_sel_ll.setVisibility(View.GONE);
                reward_nor_tv.setVisibility(View.VISIBLE);
            }
            String string = getContext().getString(R.string.reward_num);
            String _string = String.format(string, rewardNum+"");
            //设置指定颜色
            @SuppressWarnings("deprecation")
            SpannableStringBuilder builder = Util.setColorSpannable(_string, rewardNum+"", 0
                    , getResources().getColor(R.color.red_ff6666_color), false);
            reward_person_num.setText(builder);


            // Cell size and gaps are converted from dp so the grid scales with screen density.
            int hSpace = Utils.dp2px(getContext(), 5);
            int vSpace = Utils.dp2px(getContext(), 5);
            int width2 = Utils.dp2px(getContext(), 40);


            // At most six cells go in a row, and the height fits two rows of 40dp cells with one
            // 5dp gap between them.
            int count = 6;//刚好6个
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mBoxGridRecord.getLayoutParams();
            int height = 2 * width2 + vSpace;

            int width;
            // Width fits count cells plus the gaps between them: six or more rewarders give 6*40 +
            // 5*5 = 265dp, and three give 3*40 + 2*5 = 130dp, both converted to pixels.
            if(size >= count) {
                width = width2 * count + vSpace * (count - 1);
            } else {
                count = size;
                width = width2 * count + vSpace * (count - 1);
            }
            mBoxGridRecord.setData(count, hSpace, hSpace, -1);

            layoutParams.width = width;
            layoutParams.height = height;
            mBoxGridRecord.setLayoutParams(layoutParams);
            // Old avatars are removed first so repeated updates do not stack cells; a cell is then
            // added for every rewarder in the list, not just the first six.
            mBoxGridRecord.removeAllViews();
            for (RewardPersonBean personBean : rewardList) {
                View view = mLayoutInflater.inflate(R.layout.reward_user_head_iv, null);
                MyImageView head_image = (MyImageView) view.findViewById(R.id.head_image);
                // The uid is handed to the image view as a string, and ImageLoader loads the
                // avatar with the application's circular, no-disk-cache options.
                head_image.setUid(personBean.getUid() + "");
                ImageLoader.getInstance().displayImage(personBean.getImgUrl(), head_image
                        , ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
                mBoxGridRecord.addView(view);
            }
        }
    }

    public void sendRequest() {
        // Without a bean, resource id or type, the dialog opened by updateUI is closed here,
        // because no callback will close it.
        if(rewardBean == null || StringUtil.isEmpty(resourceId) || rewardType == -1) {
            ProgressUtil.dismissProgressDialog();
            return;
        }
        // The bean is non-null past the check above.
        rewardRequest.getRewardList(resourceId, rewardType, rewardBean.getUserId(), new JsonCallback<RewardRecordBean>() {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                // Errors go only to the base callback, and the view keeps its previous content.
                super.onError(errorCode, errorMsg);
            }

            @Override
            protected void onSuccess(RewardRecordBean responseObj) {
                super.onSuccess(responseObj);
                showContent(responseObj);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
        });
    }

    public static void checkReward(final Context context, RewardRequest rewardRequest, final RewardBean rewardBean) {
        // The viewer's uid is read from the userinfo_preference store and is an empty string when
        // absent.
        SharedPreferences sharedPref = context.getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
        String myUid = sharedPref.getString("uid", "");
        // A null bean or a bean owned by the viewer shows a toast and returns before the dialog
        // opens, so nothing needs dismissing.
        if(rewardBean == null || myUid.equals(rewardBean.getUserId())) {
            Toast.makeText(context, "自己不能打赏自己哦", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));
        // The type is sent as a string along with the owner's id, and the server's answer decides
        // whether the reward screen opens.
        rewardRequest.checkReward(rewardBean.getType() + "", rewardBean.getUserId(), new JsonCallback() {
            @Override
            protected void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // Four error codes are each passed with the server message to their own
                // CommonAdUtil helper; any other code shows the message as a toast when it is not
                // empty.
                if(errorCode == 30017) {//没有签到
                    CommonAdUtil.toUserSignActivity(context, errorMsg);
                } else if(errorCode == 30016){//没有实名认证
                    CommonAdUtil.toAuthUserRealName(context, errorMsg);
                } else if(errorCode == 30018) {//没有完成活动
                    CommonAdUtil.toUserMedalsActivity(context, errorMsg);
                } else if(errorCode == 30019) {//没有完成兴趣
                    CommonAdUtil.toUserLablesActivity(context, errorMsg);
                } else if(!StringUtil.isEmpty(errorMsg)) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onSuccess(Object responseObj) {
                super.onSuccess(responseObj);
                // The bean travels to RewardDoActivity as the "rewardBean" extra.
                if(rewardBean != null) {
                    Intent intent = new Intent();
                    //下一个页面，发表打赏
                    intent.putExtra("rewardBean", rewardBean);
                    intent.setClass(context, RewardDoActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Closes the dialog opened before the request.
                ProgressUtil.dismissProgressDialog();
            }
        });
    }
}
