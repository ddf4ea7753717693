/*
 * Confirms a finished auction purchase by showing the goods name from the "detailItem" extra that
 * AuctionPayActivity sends. Both the title button and the query button go through handlerSuccess
 * back to AuctionDetailInfoActivity for the same group.
 */
package com.syvafen.znj.ui.auction;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

public class AuctionSuccessActivity extends BaseActivity {
    private TextView tvName; // 名称

    private AuctionDetailInfoItem detailItem;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "购买成功", 0, false, true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handlerSuccess();
                    }
                });
        tvName = (TextView) findViewById(R.id.tv_auction_name);
        // Relies on getBundle having already set detailItem.
        tvName.setText(detailItem.getGoodsName());
    }

    @Override
    public void bindListener() {
        findViewById(R.id.auction_buy_success_query_consume).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handlerSuccess();
                    }
                });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auction_success;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        detailItem = (AuctionDetailInfoItem) getIntent().getSerializableExtra(
                "detailItem");
    }

    /**
     * Reopens the detail screen with CLEAR_TOP, passing the group id as "goodsId" and type "1", so
     * screens above an existing detail screen are dropped.
     */
    private void handlerSuccess() {
        Intent intent = new Intent(AuctionSuccessActivity.this, AuctionDetailInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("goodsId", detailItem.getGroupId());
        intent.putExtra("type", "1");
        startActivity(intent);
    }
}
