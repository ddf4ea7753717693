/*
 * Hosts two tabs, coupons and red packets, for one order and seeds the shared-preference keys they
 * use. getBundle reads the order extras and stores the total under "totalPrice". It also resets
 * "clearRedbagChoose" to false and "canRedbagChoose" to true, the starting values that the coupon
 * adapter's click handler later overwrites. goodid and count are public so CunponFragment can read
 * them from its host.
 */
package com.syvafen.znj.ui.cheap;

import com.syvafen.znj.R;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.indicator.IndicatorFragmentActivity;

import java.util.List;

/**
 * 优惠活动
 */
public class CunponActivity extends IndicatorFragmentActivity {

    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;

    private int type = -1;

    private String totalPrice;// 商品总价

    public String goodid;// 商品id
    public String count;// 商品数量

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {

        tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.cunpon), CunponFragment.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.redbag), RedBagFragment.class));

        return type;
    }

    @Override
    protected int setType() {
        return 2;
    }

    @Override
    protected void getBundle() {
        super.getBundle();

        String type = getIntent().getStringExtra("type");
        totalPrice = getIntent().getStringExtra("totalPrice");

        goodid = getIntent().getStringExtra("goodid");
        count = getIntent().getStringExtra("count");

        // The adapter parses this value as a BigDecimal on every coupon tap, so it must be a
        // decimal string.
        SharedPrefsUtil.putValue(this, "totalPrice", totalPrice);

        // 红包是否可清空
        SharedPrefsUtil.putValue(this, "clearRedbagChoose", false);
        // 红包是否可选择
        SharedPrefsUtil.putValue(this, "canRedbagChoose", true);
        // type stays at -1 when no "type" extra is given.
        if (!StringUtil.isEmpty(type)) {
            this.type = Integer.parseInt(type);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        CommonTitleUtil.initCommonTitle(this, "优惠", R.drawable.ysh_more, false, false);
    }
}
