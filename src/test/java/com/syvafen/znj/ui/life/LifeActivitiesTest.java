/*
 * Robolectric tests for the convenience screens. The first test reaches the sectioned hub through
 * the home screen with LifeHub, then taps cells in two sections and checks which screen each one
 * starts and the extras it carries. The second test builds the older grid activity directly and
 * checks the order of its cells and where one click leads. Both tests start from a logged-in user
 * set up before each test.
 */
package com.syvafen.znj.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.LifeListItem;
import com.syvafen.znj.ui.auction.AuctionMainActivity;
import com.syvafen.znj.ui.auction.AuctionTestUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** SHOP-26 便民: 新版分栏 (convenience/index, 从首页 "生活缴费" 进入) 与旧版宫格 (5 个固定格 + convenience/list). */
public class LifeActivitiesTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        // The login before every test writes to this application, so every screen built later sees
        // a logged-in user.
        app = RuntimeEnvironment.getApplication();
        AuctionTestUtil.loginUser1(app);
    }

    @Test
    public void hubFromHomeShowsSectionsAndEachCellOpensItsScreen() {
        LifeNewActivity a = LifeHub.openFromHome();
        String names = AuctionTestUtil.texts(a.findViewById(R.id.life_type_layout));
        assertTrue(names, names.contains("生活缴费") && names.contains("城市服务"));

        // 第一栏第二项 "水费" (模块 14) -> 水费缴纳
        Intent next = LifeHub.tap(a, 0, 1);
        assertEquals(LifePaymentMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getExtras().getString("type"));
        // 第二栏 "竞买" (模块 20, 分类) -> 竞买列表
        assertEquals(AuctionMainActivity.class.getName(), LifeHub.tap(a, 1, 0).getComponent().getClassName());
        // 第二栏 "家政服务" (外链) -> 浏览器打开它的地址
        next = LifeHub.tap(a, 1, 2);
        assertEquals(XweiBrowerActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app.cityportal.example/life/jiazheng.html", next.getDataString());
    }

    @Test
    public void oldHubHasFixedCellsThenServerCells() {
        final LifeActivity a = Robolectric.buildActivity(LifeActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.life_gridview);
        // The grid fills asynchronously, so the test idles until the adapter exists and reports 7
        // cells. Reading it earlier would find a null adapter or a partial list.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 7;
            }
        }));
        // Positions 0 to 4 are the fixed cells and positions 5 and 6 come from the server, which
        // is how 7 is reached. Titles are read from the adapter's items, not from drawn views.
        List<LifeListItem> cells = AuctionTestUtil.items(grid.getAdapter(), LifeListItem.class);
        assertEquals("话费充值", cells.get(0).getTitle());
        assertEquals("油卡充值", cells.get(4).getTitle());
        assertEquals("有线电视缴费", cells.get(5).getTitle());

        // Position 4, the last fixed cell, must start the fuel card screen. The same value is
        // passed as both position and id.
        grid.performItemClick(null, 4, 4);
        assertEquals(LifeGasServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
