/*
 * Shows one refund record read from the refundItem extra: masked owner, bank details, amount, fee
 * with its arrival label, apply time, status, reasons and an optional failure image. showInfo
 * fills the views right after super.onCreate, so the views from initViews and the item from
 * getBundle must exist by then. The failure image URL is also kept in list, which onClick passes
 * to ViewPagerAlbumActivity.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

public class RefundDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * controller
     */
    private TextView mNameTextView;
    private TextView mMoneyTextView;
    private TextView mBankInfoTextView;
    private TextView mFeeTextView;
    private TextView mApplyTimeTextView;
    private TextView mRefundStatusTextView;
    private TextView mRefundReasonTextView, vTextView;
    private TextView vfailReason;
    private ImageView vfailReasonImg;

    /**
     * data
     */
    private RefundItem refundItem;
    /**
     * Holds the failure image URL that showInfo adds when the record has one; onClick passes it to
     * the album, and it is empty otherwise.
     */
    private ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showInfo();
    }

    private void showInfo()
    {
        if (refundItem != null)
        {
            // Only names longer than one character are masked, so "ABC" shows as "*BC"; otherwise
            // this code leaves the name view unset.
            if (!StringUtil.isEmpty(refundItem.bankowner) && refundItem.bankowner.length() > 1)
            {
                mNameTextView.setText("*" + refundItem.bankowner.substring(1, refundItem.bankowner.length()));
            }
            String banknum = refundItem.banknum;
            String bankitem = refundItem.bankitem;
            // Joins the number and bank name as number(name); for example, "1234" and "X" give
            // "1234(X)", and either part is omitted when empty.
            StringBuffer sb = new StringBuffer();
            if (!StringUtil.isEmpty(banknum))
            {
                sb.append(banknum);
            }
            if(!StringUtil.isEmpty(bankitem)) {
                sb.append("(").append(bankitem).append(")");
            }
            mBankInfoTextView.setText(sb.toString());

            String usermoney = refundItem.usermoney;
            if (!StringUtil.isEmpty(usermoney))
            {
                mMoneyTextView.setText("¥ " + usermoney);
            }

            String handCharge = refundItem.handCharge;

            // An empty charge, or one that compareTwoDouble rates equal to 0, counts as no fee and
            // shows a formatted 0 with T+3; any other charge shows its formatted value with T+1.
            boolean isEqual = true;
            if (!TextUtils.isEmpty(handCharge))
            {
                double dou = Double.parseDouble(handCharge);
                int compareTwoDouble = Util.compareTwoDouble(0, dou);
                if (compareTwoDouble != 0)
                {
                    isEqual = false;
                }
            }
            if (isEqual)
            {
                mFeeTextView.setText(Html.fromHtml(Util.getRmb(Util.keepTwo(0.0))));
                vTextView.setText("T+3个工作日");
            } else
            {
                mFeeTextView.setText(Html.fromHtml(Util.getRmb(Util.keepTwo(Double.parseDouble(handCharge)))));
                vTextView.setText("T+1个工作日");
            }
            String dateline = refundItem.dateline;
            if (!StringUtil.isEmpty(dateline))
            {
                mApplyTimeTextView.setText(TimeUtil.formatPHPTimeToSecond(dateline));
            }
            // Status "0", "1" and "2" map to processing, failed and succeeded labels, and other
            // values leave the status view unset; the refund reason is filled only when a status
            // is present, with 暂无 for an empty reason.
            if (!StringUtil.isEmpty(refundItem.status))
            {
                if ("0".equals(refundItem.status))
                {
                    mRefundStatusTextView.setText("处理中");
                } else if ("1".equals(refundItem.status))
                {
                    mRefundStatusTextView.setText("申请失败");
                } else if ("2".equals(refundItem.status))
                {
                    mRefundStatusTextView.setText("退款成功");
                }

                if (!StringUtil.isEmpty(refundItem.reason))
                {
                    mRefundReasonTextView.setText(refundItem.reason);
                } else
                {
                    mRefundReasonTextView.setText("暂无");
                }

            }
            if (!StringUtil.isEmpty(refundItem.failReason))
            {
                vfailReason.setText(refundItem.failReason);
            } else
            {
                vfailReason.setText("暂无");
            }

            // The image is loaded and added to the album list only when a failure image URL
            // exists.
            if (!StringUtil.isEmpty(refundItem.failImag))
            {
                ImageLoader.getInstance().displayImage(
                        refundItem.failImag, vfailReasonImg);
                list.add(refundItem.failImag);
            }
        }
    }

    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, "退款详情", null, false, true);

        mNameTextView = (TextView) findViewById(R.id.refund_detail_user_name);
        mMoneyTextView = (TextView) findViewById(R.id.refund_detail_money);
        mBankInfoTextView = (TextView) findViewById(R.id.refund_detail_bank_info);
        mFeeTextView = (TextView) findViewById(R.id.tv_refund_bind_fee);
        mApplyTimeTextView = (TextView) findViewById(R.id.refund_detail_applay_time);
        mRefundStatusTextView = (TextView) findViewById(R.id.refund_detail_status);
        mRefundReasonTextView = (TextView) findViewById(R.id.refund_detail_reason);
        vfailReason = (TextView) findViewById(R.id.refund_detail_fail_reason);
        vfailReasonImg = (ImageView) findViewById(R.id.refund_detail_fail_reason_img);
        vTextView = (TextView) findViewById(R.id.tv_refund_bind_phone);
    }

    @Override
    public void bindListener()
    {
        vfailReasonImg.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.refund_detail_activity;
    }

    @Override
    public void initAdapter()
    {

    }

    @Override
    public void getBundle()
    {
        refundItem = (RefundItem) getIntent().getSerializableExtra("refundItem");
    }

    /**
     * Only vfailReasonImg has this listener, so every click opens the album at index 0 with list,
     * even when list is empty.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        intent.setClass(mContext, ViewPagerAlbumActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("saveFlag", 1);
        intent.putStringArrayListExtra("imageUrlList", list);
        startActivity(intent);
    }
}
