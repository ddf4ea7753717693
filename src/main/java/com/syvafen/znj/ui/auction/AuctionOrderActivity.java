/*
 * Order screen for one auction item: getBundle reads the serialized AuctionDetailInfoItem from the
 * "detailItem" extra, and initViews binds the views and fills in the name, reference price and fee
 * through refreshUI. The confirm button checks the typed bid. A bid that parses and is not equal
 * to zero is written into the item with setMoney, and the item is then passed on to
 * AuctionPayActivity under the same extra key.
 */
package com.syvafen.znj.ui.auction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

public class AuctionOrderActivity extends BaseActivity {
    private TextView tvName;
    private TextView tvRefrencePrice;
    private EditText etMyPrice;
    private TextView tvFee;
    private AuctionDetailInfoItem detailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "下单页", 0, false, true);

        tvName = (TextView) findViewById(R.id.tv_auction_name);
        tvRefrencePrice = (TextView) findViewById(R.id.tv_refrence_price);
        etMyPrice = (EditText) findViewById(R.id.et_my_price);
        tvFee = (TextView) findViewById(R.id.tv_fee);

        // Making the name label focusable and giving it focus keeps the initial focus off the
        // price field.
        tvName.requestFocus();
        tvName.setFocusable(true);
        tvName.setFocusableInTouchMode(true);
        tvName.requestFocusFromTouch();
        refreshUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void refreshUI() {
        // The fields stay blank when no item was read from the intent.
        if (detailItem != null) {
            tvName.setText(detailItem.getGoodsName());
            // Prices come in as strings and are parsed to double before Util.keepTwo formats them.
            tvRefrencePrice.setText(Util.keepTwo(Double.parseDouble(detailItem.getCurprice())));
            tvFee.setText(Util.keepTwo(Double.parseDouble(detailItem.getAuctionFee())));
        }
    }

    @Override
    public void bindListener() {
        findViewById(R.id.order_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String src = etMyPrice.getText().toString();
                // An empty field asks the user to enter a bid.
                if (StringUtil.isEmpty(src)) {
                    showToast("请输入你的出价");
                } else {
                    int result;
                    try {
                        // Text that is not a number, such as "abc", throws here and is reported as
                        // a wrong amount.
                        result = Util.compareTwoDouble(Double.parseDouble(src), 0.0);
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的金额");
                        return;
                    }
                    // A compare result of 0 means the bid equals zero, and it is rejected with the
                    // same message.
                    if (result == 0) {
                        showToast("请输入正确的金额");
                    } else {
                        // The bid is stored as typed, so "100.50" is passed on as that text and
                        // not as the parsed number.
                        detailItem.setMoney(src);
                        Intent intent = new Intent(AuctionOrderActivity.this, AuctionPayActivity.class);
                        intent.putExtra("detailItem", detailItem);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_auction_order;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        // The item is null when the extra is missing.
        detailItem = (AuctionDetailInfoItem) getIntent().getSerializableExtra("detailItem");
    }

}
