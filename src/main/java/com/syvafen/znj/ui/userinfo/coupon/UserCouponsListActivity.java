/*
 * A coupon screen with three UserCouponsView pages in a ViewPager, each with a header tab. The
 * three pages are built with types 2, 3 and 1, the last being the receivable coupons. Only the
 * first page loads at once, and the others load when first selected through requestData. A
 * separate request fetches whether coupons can be received and shows or hides a marker. The
 * one-click receive button posts saveAll, shows a dialog that handler2 closes after one second,
 * reloads the current page from page 1 and checks the marker again.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券的试图
 */
public class UserCouponsListActivity extends BaseActivity implements
    View.OnClickListener
{
    private LinearLayout ll_user_coupns_use_help;
    private ViewPager viewpager;

    private UserCouponsAdapter adapter;

    private View vSelect1, vSelect2, vSelect3;

    /**
     * Index of the highlighted tab; setSelectFlag reads it to reset the old tab, so it is updated
     * only after that call.
     */
    private int lastSelectPosition = 0;

    /**
     * vSelectName and vSelectFlag are indexed by page, in the same order as LinearLayouts.
     */
    private int[] vSelectName = { R.id.tv_coupons_select_title_1,
        R.id.tv_coupons_select_title_2, R.id.tv_coupons_select_title_3};

    private int[] vSelectFlag = { R.id.tv_flag_coupons_select_1,
        R.id.tv_flag_coupons_select_2, R.id.tv_flag_coupons_select_3};

    /**
     * Pages in ViewPager order; an index here equals the page index and the tag of the matching
     * header view.
     */
    private List<LinearLayout> LinearLayouts = new ArrayList<LinearLayout>();

    private Button user_coupon_all_draws_bt;

    private View vHasCanReceiveFlag;

    private CouponSavePopDialog dialog;

    /**
     * Acts only on what == 1000 carrying a UserBounsMsgResp: the marker is hidden first and shown
     * only when canReceive is "1". Other messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler hasCouponsHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1000:
                if (null != msg.obj && msg.obj instanceof UserBounsMsgResp)
                {
                    UserBounsMsgResp resp = (UserBounsMsgResp)msg.obj;
                    vHasCanReceiveFlag.setVisibility(View.GONE);
                    if (resp.data != null)
                    {
                        if ("1".equals(resp.data.getCanReceive()))
                        {
                            vHasCanReceiveFlag.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sendHasCouponsRequest();
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void onDestroy()
    {
        // Drops the pending delayed message so handler2 does not touch the dialog or pages after
        // the activity is destroyed.
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

	private void sendHasCouponsRequest()
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this,
            "ecsCouponFlow/canReceiveNew",
            params, UserBounsMsgResp.class, hasCouponsHandler);
    }

    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "优惠券", 0, false, true);
        vSelect1 = findViewById(R.id.ll_coupons_select_title_1);
        vSelect2 = findViewById(R.id.ll_coupons_select_title_2);
        vSelect3 = findViewById(R.id.ll_coupons_select_title_3);
        user_coupon_all_draws_bt = (Button)findViewById(R.id.user_coupon_all_draws_bt);
        ll_user_coupns_use_help = (LinearLayout)findViewById(R.id.ll_user_coupns_use_help);
        vSelect3.setVisibility(View.VISIBLE);
        vHasCanReceiveFlag = findViewById(R.id.im_user_coupons_has_flag);

        viewpager = (ViewPager)findViewById(R.id.vp_good_pay_coupons);

        // The first page is on screen without any page change, so it is loaded here; the others
        // wait for onPageSelected.
        UserCouponsView view1 = new UserCouponsView(this, 2);
        view1.requestData();
        UserCouponsView view2 = new UserCouponsView(this, 3);
        // 可领取的优惠券
        UserCouponsView view3 = new UserCouponsView(this, 1);
        // The receivable page is given the bottom button and a listener that checks the marker
        // again after a receive.
        view3.setUser_coupon_bt(user_coupon_all_draws_bt);
        view3.addReceiverlistener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                sendHasCouponsRequest();
            }
        });
        LinearLayouts.add(view1);
        LinearLayouts.add(view2);
        LinearLayouts.add(view3);
    }

    @Override
    public void bindListener()
    {
        // Tags are page indexes, read back in the last branch of onClick.
        vSelect1.setTag(0);
        vSelect1.setOnClickListener(this);
        vSelect2.setTag(1);
        vSelect2.setOnClickListener(this);
        vSelect3.setTag(2);
        vSelect3.setOnClickListener(this);
        user_coupon_all_draws_bt.setOnClickListener(this);
        findViewById(R.id.tv_user_coupns_overdut).setOnClickListener(this);
        findViewById(R.id.tv_user_coupns_use_help).setOnClickListener(this);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int arg0)
            {
                // setSelectFlag runs before lastSelectPosition is updated because it needs the old
                // index to clear that tab.
                setSelectFlag(arg0);
                lastSelectPosition = arg0;
                ((UserCouponsView)LinearLayouts.get(arg0)).requestData();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
            }
        });

    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.user_coupon_list_layout;
    }

    @Override
    public void initAdapter()
    {
        adapter = new UserCouponsAdapter(this);
        adapter.setList(LinearLayouts);
        viewpager.setAdapter(adapter);
    }

    @Override
    public void getBundle()
    {

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_user_coupns_use_help)
        {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, XweiBrowerActivity2.class);
            intent.setData(Uri
                .parse("http://www.app-help.example/help/yhq_zld.html"));
            intent.putExtra("flag", "load");
            intent.putExtra("title", "红包使用帮助");
            mContext.startActivity(intent);
        }
        else if (v.getId() == R.id.tv_user_coupns_overdut)
        {
            startActivity(new Intent(this, UserOverdueCouponsActivity.class));
        }
        else if (v.getId() == R.id.user_coupon_all_draws_bt)
        {
            sendAllReceiveRequest();
        }
        else
        {
            // Any other click comes from a header tab, whose tag is the page index; setCurrentItem
            // then fires onPageSelected, which updates the tabs and loads the page.
            int p = (Integer)v.getTag();
            viewpager.setCurrentItem(p);
        }
    }

    /**
     * Highlights tab p, then restores the tab at lastSelectPosition. Page 0 shows the help row,
     * page 2 shows the receive button, and page 1 shows neither.
     */
    private void setSelectFlag(int p)
    {
        // 修改选中项
        ((TextView)findViewById(vSelectName[p]))
            .setTextColor(Color.RED);
        findViewById(vSelectFlag[p])
            .setVisibility(View.VISIBLE);
        // 恢复原先项
        ((TextView)findViewById(vSelectName[lastSelectPosition]))
            .setTextColor(Color.BLACK);
        findViewById(vSelectFlag[lastSelectPosition])
            .setVisibility(View.INVISIBLE);
        if (p == 1)
        {
            ll_user_coupns_use_help.setVisibility(View.GONE);
            user_coupon_all_draws_bt.setVisibility(View.GONE);
        }
        else if (p == 2)
        {
            ll_user_coupns_use_help.setVisibility(View.GONE);
            user_coupon_all_draws_bt.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_user_coupns_use_help.setVisibility(View.VISIBLE);
            user_coupon_all_draws_bt.setVisibility(View.GONE);
        }
    }

    /**
     * 一键领取
     */
    private void sendAllReceiveRequest()
    {
        ProgressUtil.showProgressDialog(mContext,
            mContext.getString(R.string.loading));
        // Posted with no parameters; the result goes to receiveHandler, which closes the progress
        // dialog.
        HttpRequestUtil.sendHttpPostRequest(mContext,
            "ecsCouponFlow/saveAll", null, CommonResp.class,
            receiveHandler);
    }

    NetHandler receiveHandler = new NetHandler(this)
    {

        @Override
        public void handleMessage(Message msg)
        {
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg)
        {
            // The dialog is created once and reused, and is shown only if it is not already
            // showing.
            if (dialog == null)
            {
                dialog = new CouponSavePopDialog(UserCouponsListActivity.this);
            }
            if (!dialog.isShowing())
            {
                dialog.show();
            }
            // After 1000 ms handler2 closes the dialog and reloads the current page; the marker is
            // checked again right away.
            handler2.sendEmptyMessageDelayed(0, 1000);
            sendHasCouponsRequest();

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg)
        {
            // Three error codes each open a helper screen with errMsg; any other code is shown as
            // a toast.
            if ("30018".equals(errCode))
            {
                CommonAdUtil.toUserMedalsActivity(mContext, errMsg);
            }
            else if ("30016".equals(errCode))
            {
                // 提示用户认证
                CommonAdUtil.toAuthUserRealName(mContext, errMsg);
            }
            else if ("30017".equals(errCode))
            {
                // 提示用户去签到
                CommonAdUtil.toUserSignActivity(mContext, errMsg);
            }
            else
            {
                showToast(errMsg);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (dialog != null)
            {
                dialog.dismiss();
            }
            // 刷新数据
            int currentItemNum = viewpager.getCurrentItem();
            UserCouponsView view = (UserCouponsView)LinearLayouts
                .get(currentItemNum);
            view.setCurrentPage(1);
            view.sendRequest();
        }
    };
}
