/*
 * Shows a service's details and price: getBundle reads a title and body text from the launching
 * intent, and initViews places them under a fixed "服务详情及价格" header. It has no listeners or
 * adapter.
 */
package com.syvafen.znj.ui.life;

import android.content.Intent;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

public class LifeServicePriceActivity extends BaseActivity {
    private TextView mTitleView;
    private TextView mContentView;
    private String title;
    private String content;

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(LifeServicePriceActivity.this, "服务详情及价格", null, false, true);

        mTitleView = (TextView) findViewById(R.id.life_service_price_title);
        mContentView = (TextView) findViewById(R.id.life_service_price_content);

        // These fields come from getBundle, so initViews must run after it or both views show null
        // values.
        mTitleView.setText(title);
        mContentView.setText(content);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.life_service_price_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();

        // Either extra may be absent, and getStringExtra then returns null.
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
    }

}
