/*
 * Tests the news list fragment and the news detail screen under Robolectric. List tests attach
 * NewsListFragment for a category id to a bare FragmentActivity with commitNow, then wait for
 * headline text in the decor view. One test seeds 17 articles so that a pull-up call must append a
 * second page, and removes them in a finally block. Another test drives a real touch gesture on a
 * category with no articles and checks that the refreshing state clears. The detail test builds a
 * minimal NewsContentItem with Gson, passes it as an intent extra, and checks the title, the
 * editor line and the report toast.
 */
package com.syvafen.znj.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.BroadcastTestBase;
import com.syvafen.znj.ui.news.activity.NewsDetailActivity;
import com.syvafen.znj.ui.news.model.NewsContentItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 头条: 分类新闻列表, 新闻详情. */
public class NewsTest extends BroadcastTestBase {

    /** broadcast-23: 一个分类的新闻列表 (标题), 只有这个分类的. */
    @Test
    public void categoryListShowsItsArticles() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment f = NewsListFragment.newInstance("1");
        // commitNow attaches the fragment synchronously, so its views exist before the waits
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertTrue(waitShows(host.getWindow().getDecorView(), "南京地铁新线本月开通"));
        assertTrue(waitShows(host.getWindow().getDecorView(), "秦淮灯会即将亮灯"));
        // A headline that must not appear in category "1"'s list.
        assertTrue(!shows(host.getWindow().getDecorView(), "鼓楼区新增三处便民菜场"));
    }

    /** broadcast-24: 本地新闻详情: 标题, 编辑; 举报只提示. */
    @Test
    public void articleDetailShowsTitleAndEditor() {
        // Only articleId, articleType 0 and title are set. The editor line checked later must come
        // from the activity's own loading, not from this item.
        NewsContentItem item = new Gson().fromJson("{\"articleId\":\"1\",\"articleType\":0,\"title\":\"南京地铁新线本月开通\"}", NewsContentItem.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        i.putExtra("NewsContentItem", item);
        final NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "南京地铁新线本月开通".equals(((TextView) a.findViewById(R.id.news_title_tv)).getText().toString());
            }
        }));
        assertEquals("编辑:城市头条", ((TextView) a.findViewById(R.id.news_edit_tv)).getText().toString());
        // After onClick(2), the test expects only the report toast and no other effect.
        a.onClick(2);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** 头条上拉加载更多: 第二页 (第 16 条起) 接在第一页后面显示. */
    @Test
    public void pullUpLoadsTheSecondPage() {
        // 新加的排在最前 (id 也最大): 第一页是 17号..3号, 第二页是 2号, 1号
        for (int i = 1; i <= 17; i++) {
            java.util.Map<String, String> a = new java.util.HashMap<String, String>();
            a.put("catId", "9");
            a.put("articleType", "0");
            a.put("addTime", "1797379200");
            a.put("title", "分页新闻" + i + "号");
            // All 17 rows share catId "9" and the same addTime, so the page order rests on the
            // ordering described above.
            com.syvafen.portal.CoreData.add("articles", a);
        }
        // try/finally removes the seeded rows even when an assertion fails, so other tests in
        // category "9" stay unaffected.
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            NewsListFragment f = NewsListFragment.newInstance("9");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            assertTrue(waitShows(host.getWindow().getDecorView(), "分页新闻17号"));
            final android.support.v7.widget.RecyclerView list = ((com.syvafen.znj.widget.view.PullToRefreshRecyclerView)
                    host.findViewById(R.id.gbfm_pull_refresh_recyclerview)).getRefreshableView();
            // The first page's item count. With 17 rows, the second page should add exactly 2
            // items (numbers 2 and 1).
            final int firstPage = list.getAdapter().getItemCount();
            // Calls the pull-up handler directly, passing null for the refresh view instead of
            // performing a gesture.
            f.onPullUpToRefresh(null);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter().getItemCount() == firstPage + 2;
                }
            }));
            // firstPage + 1 is the position of the last appended item. A RecyclerView only binds
            // views near the visible range, so without scrolling the "1号" text would not be in the
            // view tree.
            list.scrollToPosition(firstPage + 1);
            assertTrue(waitShows(host.getWindow().getDecorView(), "分页新闻1号"));
        } finally {
            // Cleans up by catId "9" through PortalData, matching all rows added in the loop.
            com.syvafen.portal.PortalData.removeWhere("articles", "catId", "9");
        }
    }

    /** 没有新闻的分类: 上拉加载更多以后, 加载状态收回, 不一直转. */
    @Test
    public void pullUpOnACategoryWithoutArticlesEnds() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsListFragment f = NewsListFragment.newInstance("999");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // 第一次加载 (列表和广告) 都回来
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return false;
            }
        }, 2000);
        final com.syvafen.znj.widget.view.PullToRefreshBase<?> pull = (com.syvafen.znj.widget.view.PullToRefreshBase<?>)
                host.findViewById(R.id.gbfm_pull_refresh_recyclerview);
        // 手指从下往上拉过底部, 松开
        long t = android.os.SystemClock.uptimeMillis();
        // The gesture starts horizontally centred and 10 px above the bottom edge.
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() - 10f;
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each 60 px higher than the last. The finger ends 600 px above the
        // start at t+200.
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x, y - 60f * i, 0));
        }
        // The release at t+240 is at the same y - 600 as the last move.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, x, y - 600f, 0));
        // After the release, the test requires isRefreshing() to turn false for a category with no
        // articles.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !pull.isRefreshing();
            }
        }));
    }
}
