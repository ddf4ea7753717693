/*
 * Opens the face-to-face pay screen as user 1 for merchant bid "1" and checks the merchant's name,
 * phone and address as shown.
 */
package com.syvafen.znj.ui.userinfo.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * 面对面付款的商家信息 (USER-15): 按 bid 显示商家名称、电话和地址.
 */
public class UserFacePayActivityTest extends PortalTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsMerchant() {
        MoneyLogin.asUser1(app);
        UserFacePayActivity a = Robolectric.buildActivity(UserFacePayActivity.class,
                new Intent(app, UserFacePayActivity.class).putExtra("bid", "1")).setup().get();
        final TextView name = (TextView) a.findViewById(R.id.business_name_show);
        final TextView phone = (TextView) a.findViewById(R.id.business_phone_show);
        final TextView address = (TextView) a.findViewById(R.id.business_address_show);
        // Name and phone are filled in asynchronously, so the test polls with idleUntil until both
        // match.
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "老门东小吃".equals(name.getText().toString()) && "025-52200001".equals(phone.getText().toString());
            }
        }));
        // The address is read once, with no wait of its own, so it must be set no later than the
        // name and phone.
        assertEquals("秦淮区老门东箍桶巷12号", address.getText().toString());
    }
}
