/*
 * Builds popups that no screen opens on a bare host Activity and checks them through their views
 * and callbacks. They are the district/business-circle and two-level category windows, the forum
 * action menu and the coupon QR dialog. rows() reads a list's labels by asking its adapter for
 * each row view, so the checks see what the adapter renders, not what is laid out. Callbacks write
 * into small arrays that the test then asserts on. picked starts at -1, so a pick that is never
 * reported stays visible.
 */
package com.syvafen.znj.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.classpopwindow.IShopClassCallBack;
import com.syvafen.znj.ui.userinfo.coupon.QrCodeCloseListener;
import com.syvafen.znj.util.QrCodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 程序里没有页面用的弹窗 (core-36 两级商圈分类, core-37 论坛操作菜单), 直接建起来查它们的规则;
 * core-39 券的二维码经 QrCodeUtil (我的券页用它) 弹出.
 */
public class UnusedPopupsTest extends PortalTestBase {

    /**
     * Only the id and name are set; the children stay unset unless a test adds them.
     */
    private static CheapCategoryItem cat(String id, String name) {
        CheapCategoryItem c = new CheapCategoryItem();
        c.setCatid(id);
        c.setCatname(name);
        return c;
    }

    private static ArrayList<String> rows(ListView list) {
        ArrayList<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // getView with a null convertView builds a fresh row for each position, so the loop does
        // not need the list to be measured or laid out.
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((TextView) a.getView(i, null, list).findViewById(R.id.class_popwindow_item_text)).getText().toString());
        }
        return out;
    }

    /** core-36: 点一个区, 右边换成服务器给的这个区的商圈 (前面加"全部"); 点商圈回调 (区位置, 商圈位置). */
    @Test
    public void districtLoadsItsBusinessCirclesAndPickIsReported() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CheapCategoryItem> districts = new ArrayList<CheapCategoryItem>();
        // The first entry has an empty id; the asserts depend only on labels and positions.
        districts.add(cat("", "全城"));
        districts.add(cat("320104", "秦淮区"));
        districts.add(cat("320102", "玄武区"));
        ArrayList<CheapCategoryItem> first = new ArrayList<CheapCategoryItem>();
        first.add(cat("", "全部"));
        final int[] picked = {-1, -1};
        DiscountListClassPopWindow pop = new DiscountListClassPopWindow(host, R.layout.cheap_shop_class_popwindow,
                new IShopClassCallBack() {
                    public void onItemClick(int index, int position) {
                        picked[0] = index;
                        picked[1] = position;
                    }
                }, districts, first, 0);
        ListView left = (ListView) pop.view.findViewById(R.id.lhyz_shop_first_class_listview);
        final ListView right = (ListView) pop.view.findViewById(R.id.lhyz_shop_second_class_listview);
        // Before any click, the right list shows just the list that was passed in.
        assertEquals("[全部]", rows(right).toString());

        // Position 1 is 秦淮区; its circles come from the server, so the right list is polled until
        // it holds 3 rows.
        left.performItemClick(null, 1, 1);
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return right.getAdapter().getCount() == 3;
            }
        }));
        // 全部 is placed before the two circles the server returned.
        assertEquals("[全部, 夫子庙, 老门东]", rows(right).toString());

        // Position 2 is 老门东; the callback reports positions, here district 1 and circle 2, not
        // ids.
        right.performItemClick(null, 2, 2);
        assertEquals(1, picked[0]);
        assertEquals(2, picked[1]);
    }

    /** 两级分类: 点了没有子类的一级分类, 右边仍是原来分类的子类, 点子类报的也是那个分类. */
    @Test
    public void childlessCategoryKeepsThePickOnTheShownCategory() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only 美食 gets children; 其他 at position 1 has none.
        CheapCategoryItem food = cat("1", "美食");
        ArrayList<CheapCategoryItem> foods = new ArrayList<CheapCategoryItem>();
        foods.add(cat("", "全部"));
        foods.add(cat("11", "火锅"));
        food.setChilds(foods);
        ArrayList<CheapCategoryItem> kinds = new ArrayList<CheapCategoryItem>();
        kinds.add(food);
        kinds.add(cat("2", "其他"));
        final int[] picked = {-1, -1};
        ShopClassPopWindow pop = new ShopClassPopWindow(host, R.layout.cheap_shop_class_popwindow,
                new IShopClassCallBack() {
                    public void onItemClick(int index, int position) {
                        picked[0] = index;
                        picked[1] = position;
                    }
                }, kinds, 0);
        ((ListView) pop.view.findViewById(R.id.lhyz_shop_first_class_listview)).performItemClick(null, 1, 1);
        ListView right = (ListView) pop.view.findViewById(R.id.lhyz_shop_second_class_listview);
        // After the click on the childless 其他, the right list still holds 美食's children.
        assertEquals("[全部, 火锅]", rows(right).toString());
        right.performItemClick(null, 1, 1);
        // The pick is reported under index 0, the category whose children are shown, not the one
        // clicked last.
        assertEquals(0, picked[0]);
        assertEquals(1, picked[1]);
    }

    /** core-37: 管理员在一楼主贴上有 回复/删除/举报, 普通用户在回复上只有 举报; 点了把文字交给回调. */
    @Test
    public void forumMenuOffersDeleteOnlyToAdmins() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The boolean is the only flag that separates this menu from the user one below; the
        // asserts fix what each combination shows.
        MyGbForumPopWindow admin = new MyGbForumPopWindow(host, 1, true, 1);
        assertEquals("回复", text(admin, R.id.tv_popwindow_one));
        assertEquals("删除", text(admin, R.id.tv_popwindow_two));
        assertEquals("举报", text(admin, R.id.tv_popwindow_three));

        MyGbForumPopWindow user = new MyGbForumPopWindow(host, 2, false, 2);
        // For the user only the middle row stays visible, so 举报 sits in tv_popwindow_two.
        assertEquals(View.GONE, user.view.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, user.view.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, user.view.findViewById(R.id.linear3).getVisibility());
        assertEquals("举报", text(user, R.id.tv_popwindow_two));
        final String[] tapped = {null};
        user.setCallBack(new com.syvafen.znj.ui.broadcast.OnViewClickListener() {
            public void OnPopItemClick(String str) {
                tapped[0] = str;
            }
        });
        // The callback receives the row's text, not its position.
        user.view.findViewById(R.id.tv_popwindow_two).performClick();
        assertEquals("举报", tapped[0]);
    }

    /**
     * Takes the MyPopupWindow type so that it reads the view field any subclass carries.
     */
    private static String text(MyPopupWindow pop, int id) {
        return ((TextView) pop.view.findViewById(id)).getText().toString();
    }

    /** core-39: 两张券一起用: 全屏二维码, 提示张数; "取消" 关掉并让券页刷新. */
    @Test
    public void couponQrCodeShowsAndClosingRefreshes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] closed = {false};
        // The code string joins two coupons with an underscore, and the count 2 is passed
        // separately; the title below expects 2.
        QrCodeUtil.showQrCode(host, "880001_880002", 2, new QrCodeCloseListener() {
            public void closeListner() {
                closed[0] = true;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertEquals("请向商家出示二维码，本次使用2张消费券",
                ((TextView) d.findViewById(R.id.tv_qrcode_tiltle)).getText().toString());
        // A BitmapDrawable shows only that an image was set on the view; its pixels are not
        // checked.
        assertTrue(((ImageView) d.findViewById(R.id.tv_qrcode_iv)).getDrawable() instanceof BitmapDrawable);

        // Cancel both closes the dialog and calls closeListner.
        d.findViewById(R.id.btn_qrcode_dialog_cancle).performClick();
        assertFalse(d.isShowing());
        assertTrue(closed[0]);
    }
}
