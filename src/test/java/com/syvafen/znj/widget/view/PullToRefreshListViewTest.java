/*
 * Runs PullToRefreshListView under Robolectric with synthetic drags and checks the refresh
 * callbacks and states that follow. A resumed activity hosts the view full-size in a FrameLayout
 * over 40 rows, and every OnRefreshListener2 callback is recorded in calls. A downward drag must
 * give one pull-down callback and a refreshing state, which onRefreshComplete clears along with
 * the scroll offset. An upward drag from the last row must then add a pull-up callback.
 */
package com.syvafen.znj.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    /**
     * Callback names in arrival order; JUnit makes a fresh instance for each test method, so this
     * list starts empty every test.
     */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Sends one gesture to root: DOWN at fromY, ten evenly spaced MOVEs 10 ms apart, then UP at
     * toY 200 ms after the start, all at x=100. For fromY 100 and toY 600 the moves land at 150,
     * 200, … 600.
     */
    private void drag(ViewGroup root, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10f;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownThenUpCallsListenerAndCompleteResets() {
        // setup() takes the activity through create, start and resume, so content is set on a live
        // activity.
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = c.get();
        PullToRefreshListView ptr = new PullToRefreshListView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(ptr, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 40; i++) items.add("row " + i);
        ptr.getRefreshableView().setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // Measuring and laying out explicitly gives the views real 480x800 bounds before any touch
        // is dispatched.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        drag(root, 100, 600);
        assertEquals("[down]", calls.toString());
        assertTrue(ptr.isRefreshing());
        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());
        assertEquals(0, ptr.getScrollY());
        // 未到底部时上拉只是滚动列表
        ListView lv = ptr.getRefreshableView();
        // Jumping to row 39 needs the layout pass below before the list sits at its end for the
        // upward drag.
        lv.setSelection(39);
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        drag(root, 700, 100);
        assertEquals("[down, up]", calls.toString());
    }
}
