/*
 * Robolectric test that opens CheapGoodsEvaluationActivity for item "1" of ttype "group" and
 * checks what it loads from the portal server: the comment rows and the average score. The list
 * fills asynchronously, so the test uses idleUntil to wait until exactly two comment rows are
 * present. Only then does it read the score view and the first comment.
 */
package com.syvafen.znj.ui.cheap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * SHOP-04 商品评价: 优惠商品 (ttype group) 的评价与平均分.
 */
public class CheapGoodsEvaluationActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsCommentsOfTheGoodsWithAverageScore() {
        Intent intent = new Intent(app, CheapGoodsEvaluationActivity.class).putExtra("itemid", "1")
                .putExtra("ttype", "group").putExtra("goodName", "鸭血粉丝汤双人餐");
        final CheapGoodsEvaluationActivity a = Robolectric.buildActivity(CheapGoodsEvaluationActivity.class, intent)
                .setup().get();
        // PullToRefreshListView wraps the real ListView, and getRefreshableView returns the inner
        // one whose adapter is counted.
        final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.page_view_list)).getRefreshableView();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Header and footer views are included in the adapter count, so they are
                // subtracted. For example, a count of 4 with one header and one footer means 2
                // comments.
                return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2;
            }
        }));
        assertEquals("4.5", ((TextView) a.findViewById(R.id.avgscore)).getText().toString());
        // Comment rows come after the header rows, so the first comment's adapter position equals
        // the header count.
        int first = lv.getHeaderViewsCount();
        assertEquals("汤很鲜，锅贴也好吃。", ((CommentItem) lv.getAdapter().getItem(first)).getContent());
    }
}
