/*
 * Checks the "my labels" list screen and the request screen it opens. openList waits for the
 * list's three rows to load, and button builds row views straight from the adapter. applyForALabel
 * goes from the list to the request form, is turned back for a missing contact time, submits, and
 * then reloads the list. The @After hook deletes user 2's applications, so every test starts with
 * user 2's first label still open to apply for.
 */
package com.syvafen.znj.ui.userinfo.lable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.widget.NoticeDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** USER-34: 我的标签: 各标签的申请状态; 申请一个 (联系人, 电话, 联系时间). */
public class UserLableListActivityTest extends PortalTestBase {

    /**
     * applyForALabel writes an application for uid 2. Without this cleanup, the next run would
     * find row 0 already marked as applied and the "申请" assertion would fail.
     */
    @After
    public void dropUser2Applications() {
        PortalData.removeWhere("labelapps", "uid", "2");
    }

    /**
     * The list sits inside a pull-to-refresh wrapper, and a ListView with header or footer views
     * wraps its adapter in a HeaderViewListAdapter. Unwrapping it makes position 0 the first label
     * rather than a header. The result is null until the activity sets an adapter.
     */
    private static ListAdapter rows(UserLableListActivity a) {
        ListView lv = ((com.syvafen.znj.widget.view.PullToRefreshListView)
                a.findViewById(R.id.prl_user_medal_list)).getRefreshableView();
        ListAdapter ad = lv.getAdapter();
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static UserLableListActivity openList() {
        // setup() runs create, start and resume, but the rows load asynchronously. The poll
        // therefore waits until the adapter exists and holds exactly three rows; any other count
        // fails the test.
        final UserLableListActivity list = Robolectric.buildActivity(UserLableListActivity.class).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) != null && rows(list).getCount() == 3;
            }
        }));
        return list;
    }

    private static Button button(UserLableListActivity list, int position) {
        // The row view is built fresh from the adapter instead of being read from the screen, so
        // the button reflects the current data even before the list lays out. The FrameLayout only
        // serves as the parent argument that getView expects.
        View row = rows(list).getView(position, null, new FrameLayout(list));
        return (Button) row.findViewById(R.id.btn_user_lable_item);
    }

    @Test
    public void applyForALabel() {
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        UserLableListActivity list = openList();
        Button apply = button(list, 0);
        assertEquals("申请", apply.getText().toString());
        apply.performClick();
        // getNextStartedActivity consumes the intent. Its "id" extra "1" is the label id that
        // later appears in the stored application.
        Intent toRequest = shadowOf(list).getNextStartedActivity();
        assertEquals(UserLableRequestActivity.class.getName(), toRequest.getComponent().getClassName());
        assertEquals("1", toRequest.getStringExtra("id"));

        // The captured intent is reused, so the request screen receives the same label id extra.
        final UserLableRequestActivity request = Robolectric.buildActivity(UserLableRequestActivity.class, toRequest).setup().get();
        assertEquals("美食达人标签申请", ((TextView) request.findViewById(R.id.tv_lable_request_lablename)).getText().toString());
        assertEquals(UserLogin.PHONE_2, ((EditText) request.findViewById(R.id.et_lable_request_phone)).getText().toString());
        ((EditText) request.findViewById(R.id.et_lable_request_user)).setText("王建国");
        // No contact time has been picked yet, so confirming only shows the validation toast and
        // submits nothing.
        request.findViewById(R.id.btn_lable_request_confirm).performClick();
        assertEquals("请选择联系时间。", ShadowToast.getTextOfLatestToast());

        request.findViewById(R.id.ll_lable_select_time).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView times = (ListView) pop.getContentView().findViewById(R.id.my_popwindow_listview);
        // Picking position 1 ends up as contactTime "2" in the stored record checked below.
        shadowOf(times).performItemClick(1); // 工作日
        request.findViewById(R.id.btn_lable_request_confirm).performClick();
        // The submit is asynchronous. Pressing the notice dialog's button is what finishes the
        // screen with RESULT_OK.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof NoticeDialog;
            }
        }));
        ((NoticeDialog) ShadowDialog.getLatestDialog()).getButton().performClick();
        assertTrue(request.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

        assertEquals("1", PortalData.find("labelapps", "uid", "2", "labelId"));
        assertEquals("王建国", PortalData.find("labelapps", "uid", "2", "userName"));
        assertEquals("2", PortalData.find("labelapps", "uid", "2", "contactTime"));

        // 列表重新载入后, 这个标签显示为“已申请”, 按钮不能再点
        shadowOf(list).receiveResult(toRequest, Activity.RESULT_OK, null);
        final UserLableListActivity l = list;
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "已申请".equals(button(l, 0).getText().toString());
            }
        }));
        assertFalse(button(list, 0).isEnabled());
    }

    @Test
    public void statusesOfSeedUserAndLinkedLabel() {
        // Seed user 1 has one label in each state: applied, under review (disabled), and a third
        // row whose button opens a web page.
        UserLogin.asUser1();
        UserLableListActivity list = openList();
        assertEquals("已申请", button(list, 0).getText().toString());
        assertEquals("审核中", button(list, 1).getText().toString());
        assertFalse(button(list, 1).isEnabled());
        button(list, 2).performClick();
        // The third row starts an activity identified by a data URI rather than by the request
        // screen's class.
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals("https://app.cityportal.example/label/volunteer.html", link.getDataString());
    }
}
