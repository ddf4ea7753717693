/*
 * Shows how many rewards a comment has received and starts the reward flow when its button is
 * tapped. Child views are looked up in onFinishInflate, so setUpView and updateAddNum work only
 * after the layout has been inflated. A tap checks login and then hands the stored RewardBean to
 * MyReward.checkReward, the same checks used by the article-level reward view.
 */
package com.syvafen.znj.ui.reward;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.RewardRequest;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.Util;

public class CommentRewardLayout extends LinearLayout {

    private TextView reward_comment_num_tv;
    private TextView reward_btn_tv;
    private int rewardNum;
    /**
     * Created in every constructor through init, so the click handler always has a request object.
     */
    RewardRequest rewardRequest;

    private RewardBean rewardBean;

    public CommentRewardLayout(Context context) {
        super(context);
        init();
    }

    public CommentRewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentRewardLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        rewardRequest = new RewardRequest();
    }

    /**
     * 设置文章或读品的
     */
    public void setRewardBean(RewardBean rewardBean) {
        this.rewardBean = rewardBean;
    }

    /**
     * The count is stored every time; a zero count clears the label, so a reused row shows no
     * other comment's count.
     */
    public void setUpView(int rewardNum) {
        this.rewardNum = rewardNum;
        if(rewardNum > 0) {
            // The count is formatted into the reward_comment_num string. The same digits are
            // passed with the red color to Util.setColorSpannable, so the number is picked out
            // within the label.
            String string = getContext().getString(R.string.reward_comment_num);
            String _string = String.format(string, "" + rewardNum);
            //设置指定颜色
            @SuppressWarnings("deprecation")
            SpannableStringBuilder builder = Util.setColorSpannable(_string, rewardNum + "", 0
                    , getResources().getColor(R.color.red_ff6666_color), false);
            reward_comment_num_tv.setText(builder);
        } else {
            reward_comment_num_tv.setText("");
        }
    }

    /**
     * 打赏对应的加1
     */
    public void updateAddNum() {
        // Increments the locally held count instead of re-reading it from the server, so setUpView
        // must first have been given the current value.
        rewardNum = rewardNum + 1;
        setUpView(rewardNum);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        reward_comment_num_tv = (TextView) findViewById(R.id.reward_comment_num_tv);
        reward_btn_tv = (TextView) findViewById(R.id.reward_btn_tv);
        reward_btn_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is called with true, and only a logged-in user reaches checkReward.
                if(LoginUtil.isLogin(getContext(), true)) {
                    MyReward.checkReward(getContext(), rewardRequest, rewardBean);
                }
            }
        });
    }
}
