package com.syvafen.znj.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.LifeListItem;
import com.syvafen.znj.ui.auction.AuctionTestUtil;
import com.syvafen.znj.widget.view.MyGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** SHOP-26 便民: 新版分栏 (convenience/index) 与旧版宫格 (5 个固定格 + convenience/list). */
public class LifeActivitiesTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuctionTestUtil.loginUser1(app);
    }

    @Test
    public void newHubShowsSectionsAndOpensBillPayment() {
        final LifeNewActivity a = Robolectric.buildActivity(LifeNewActivity.class).setup().get();
        final LinearLayout sections = (LinearLayout) a.findViewById(R.id.life_type_layout);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sections.getChildCount() == 2;
            }
        }));
        String names = AuctionTestUtil.texts(sections);
        assertTrue(names, names.contains("生活缴费") && names.contains("城市服务"));

        // 第一栏第二项 "水费" (模块 14) -> 水费缴纳
        MyGridView grid = (MyGridView) sections.getChildAt(0).findViewById(R.id.life_gridview);
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LifePaymentMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getExtras().getString("type"));
    }

    @Test
    public void oldHubHasFixedCellsThenServerCells() {
        final LifeActivity a = Robolectric.buildActivity(LifeActivity.class).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.life_gridview);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 7;
            }
        }));
        List<LifeListItem> cells = AuctionTestUtil.items(grid.getAdapter(), LifeListItem.class);
        assertEquals("话费充值", cells.get(0).getTitle());
        assertEquals("油卡充值", cells.get(4).getTitle());
        assertEquals("有线电视缴费", cells.get(5).getTitle());

        grid.performItemClick(null, 4, 4);
        assertEquals(LifeGasServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
