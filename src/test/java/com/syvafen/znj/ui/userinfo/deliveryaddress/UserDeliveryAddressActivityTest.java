/*
 * Tests the delivery address screens, with PortalData used to check the server's address rows. One
 * test runs the full flow: add an address through the form and the province, city and district
 * picker, make it the default, then delete it. Others cover pick mode returning the tapped
 * address, the region picker's result, and the add form's field checks. The helpers unwrap the
 * list adapter so that counts and positions skip header views, and build row views straight from
 * that adapter.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.portal.PortalData;
import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.ui.userinfo.UserLogin;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** USER-10 收货地址 (列表, 新增, 设默认, 删除, 结算时选一个); USER-11 省 -> 市 -> 区. */
public class UserDeliveryAddressActivityTest extends PortalTestBase {

    private static ListView list(UserDeliveryAddressActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.user_deliveryaddress_list)).getRefreshableView();
    }

    private static ListAdapter rows(UserDeliveryAddressActivity a) {
        ListAdapter ad = list(a).getAdapter();
        // Unwrapping the HeaderViewListAdapter means getCount and positions cover only address
        // rows.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    private static void waitRows(final UserDeliveryAddressActivity a, final int n) {
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a).getCount() == n;
            }
        }));
    }

    private static View row(UserDeliveryAddressActivity a, int position) {
        // Builds a fresh row view from the adapter with a throwaway parent. Clicks on it reach
        // whatever listeners getView attaches, not an on-screen child.
        return rows(a).getView(position, null, new FrameLayout(a));
    }

    private static int mine(String uid) {
        return PortalData.count("addresses", "uid", uid);
    }

    /** 在选择页依次点省, 市, 区 (按名称), 返回选择页. */
    private static UserSelectAddressActivity pickRegion(Intent in, String... names) {
        // Names must be given from the top level down, because each one is looked up in the list
        // as it stands after the previous click.
        final UserSelectAddressActivity select = Robolectric.buildActivity(UserSelectAddressActivity.class, in).setup().get();
        final ListView areas = (ListView) select.findViewById(R.id.my_popwindow_listview);
        for (final String name : names) {
            assertTrue(idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                        if (name.equals(((AreaItem) areas.getAdapter().getItem(i)).name)) {
                            // The click happens inside the poll, so it fires only once, on the
                            // first pass that finds the name.
                            shadowOf(areas).performItemClick(i);
                            return true;
                        }
                    }
                    return false;
                }
            }));
        }
        return select;
    }

    @Test
    public void addSetDefaultAndDeleteAnAddress() {
        UserLogin.as(UserLogin.PHONE_2, UserLogin.PASSWORD_2);
        // The user's address count before the test is the baseline, so seed rows need not be
        // known.
        final int before = mine("2");
        final UserDeliveryAddressActivity list = Robolectric.buildActivity(UserDeliveryAddressActivity.class).setup().get();
        waitRows(list, before);

        list.findViewById(R.id.user_add_deliveryaddress_layout).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        // The add screen is opened with flag value 1, the same value the pick-mode tests pass in.
        assertEquals(1, toAdd.getFlags());
        final UserAddDeliveryAddressActivity add = Robolectric.buildActivity(UserAddDeliveryAddressActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_name)).setText("王小丽");
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_phonenumber)).setText("13900000003");
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_address)).setText("太平南路1号");
        add.findViewById(R.id.user_add_deliveryaddress_region_layout).performClick();
        Intent toSelect = shadowOf(add).getNextStartedActivity();
        UserSelectAddressActivity select = pickRegion(toSelect, "江苏", "南京", "建邺区");
        // Passes the picker's result back to the add form by hand, because the activities are not
        // linked by a real task stack.
        shadowOf(add).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        add.findViewById(R.id.common_title_right).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        }));
        // Delivering RESULT_OK with the original intent is what makes the list load again and show
        // one more row.
        shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, null);
        waitRows(list, before + 1);

        // 新地址在最前; 名称由地区 id 补上
        View first = row(list, 0);
        assertEquals("王小丽", ((TextView) first.findViewById(R.id.deliveryaddress_receipt_person)).getText());
        // The shown address is the province, city and district names joined directly to the
        // street, with no separator.
        assertEquals("江苏南京建邺区太平南路1号", ((TextView) first.findViewById(R.id.deliveryaddress_receipt_address)).getText());

        first.findViewById(R.id.address_defaul_ll).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "设为默认地址成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        }));
        String aid = PortalData.find("addresses", "address", "太平南路1号", "aid");
        assertEquals("2", PortalData.field("addresses", aid, "uid"));
        assertEquals("1", PortalData.field("addresses", aid, "isdefault"));
        // Address "3" loses its default flag, so the user keeps a single default.
        assertEquals("0", PortalData.field("addresses", "3", "isdefault"));

        // Waits again before deleting, so that the row at position 0 comes from the list as
        // reloaded after the default change.
        waitRows(list, before + 1);
        row(list, 0).findViewById(R.id.myaddr_delete_ll).performClick();
        // The latest dialog is taken to be the delete confirmation, and its button confirms the
        // delete.
        NoticeCancleAndOKDialog dialog = (NoticeCancleAndOKDialog) ShadowDialog.getLatestDialog();
        dialog.getButton().performClick();
        waitRows(list, before);
        // A null aid means the server row no longer exists.
        assertEquals(null, PortalData.field("addresses", aid, "aid"));
        // 删掉默认地址后, 剩下的一条成为默认
        assertEquals("1", PortalData.field("addresses", "3", "isdefault"));
    }

    @Test
    public void pickModeReturnsTheTappedAddress() {
        UserLogin.asUser1();
        // Flag value 1 puts the list in pick mode, where a tap returns the address and finishes
        // the screen.
        Intent in = new Intent().setFlags(1);
        UserDeliveryAddressActivity pick = Robolectric.buildActivity(UserDeliveryAddressActivity.class, in).setup().get();
        waitRows(pick, mine("1"));
        ListView lv = list(pick);
        // 列表头占第 0 行, 地址从第 1 行起
        lv.performItemClick(null, 1, 0);
        assertTrue(pick.isFinishing());
        Intent out = shadowOf(pick).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("张小明", out.getStringExtra("name"));
        assertEquals("1", out.getStringExtra("aid"));
        // The returned address joins the region names and the street, with no separator.
        assertEquals("江苏南京秦淮区中华路88号3栋201室", out.getStringExtra("address"));
    }

    @Test
    public void selectProvinceCityDistrict() {
        // No login is needed, because the picker here only reads area lists.
        UserSelectAddressActivity select = pickRegion(new Intent(), "江苏", "南京", "玄武区");
        assertTrue(select.isFinishing());
        assertEquals(UserSelectAddressActivity.RESULT_RESPCODE, shadowOf(select).getResultCode());
        assertEquals("江苏 · 南京 · 玄武区", shadowOf(select).getResultIntent().getStringExtra("address"));
        // The picker writes the chosen ids into static fields of the add form's class, and these
        // outlive both activities.
        assertEquals("32", UserAddDeliveryAddressActivity.provinceId);
        assertEquals("3201", UserAddDeliveryAddressActivity.cityId);
        assertEquals("320102", UserAddDeliveryAddressActivity.areaId);
    }

    @Test
    public void addressFormChecksItsFields() {
        UserLogin.asUser1();
        UserAddDeliveryAddressActivity add = Robolectric.buildActivity(UserAddDeliveryAddressActivity.class,
                new Intent().setFlags(1)).setup().get();
        add.findViewById(R.id.common_title_right).performClick();
        // The toast is read right after the click, so the checks run synchronously. Each click
        // reports only the first field that fails.
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_name)).setText("张小明");
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_phonenumber)).setText("139");
        add.findViewById(R.id.common_title_right).performClick();
        // A three-digit number fails the phone check once the name is filled in.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.user_add_deliveryaddress_phonenumber)).setText("13900000003");
        add.findViewById(R.id.common_title_right).performClick();
        // With a valid name and phone, the missing region is the only check left to fail.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
    }
}
