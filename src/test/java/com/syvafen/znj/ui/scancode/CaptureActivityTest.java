/*
 * Robolectric tests of the scan-to-pay entry screen. CaptureActivity takes a code, either typed
 * into its edit field or passed as the "result" extra, and gets a merchant id from it with
 * parseBid. For a merchant code it starts ScanCodePayActivity with a serialized BidInfoItem, whose
 * name the pay screen shows. An unrecognized code shows a toast and starts nothing.
 */
package com.syvafen.znj.ui.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syvafen.znj.PortalTestBase;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BidInfoItem;
import com.syvafen.znj.ui.cheap.ShopLogin;
import com.syvafen.znj.ui.scancodepay.ScanCodePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * SHOP-24 扫码买单: "扫一扫"的码 (商家码) -> 商家信息 -> 买单页显示商家.
 */
public class CaptureActivityTest extends PortalTestBase {

    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, logging in as shop user 1 so the merchant lookup is allowed.
        app = RuntimeEnvironment.getApplication();
        ShopLogin.asUser1(app);
    }

    @Test
    public void merchantCodeOpensPayScreenOfThatMerchant() {
        final CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class))
                .setup().get();
        ((EditText) a.findViewById(R.id.capture_code_edittext)).setText("https://www.znj.example/pay?bid=2");
        // Confirming starts the merchant lookup, and the pay screen is started only once the
        // lookup has answered.
        a.findViewById(R.id.capture_code_confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ScanCodePayActivity.class.getName(), next.getComponent().getClassName());
        // The merchant arrives as a Serializable extra, so the name is checked before the pay
        // screen is built.
        BidInfoItem bid = (BidInfoItem) next.getSerializableExtra("bidinfoitem");
        assertEquals("秦淮画舫", bid.getBname());

        // Builds the pay screen from the very Intent captured above, so it sees the same extra.
        ScanCodePayActivity pay = Robolectric.buildActivity(ScanCodePayActivity.class, next).setup().get();
        assertEquals("秦淮画舫", ((TextView) pay.findViewById(R.id.scodepay_shop_name)).getText().toString());
    }

    @Test
    public void unknownCodeIsRefused() {
        // Here the code comes in as the "result" extra and nothing is typed.
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)
                .putExtra("result", "hello")).setup().get();
        a.findViewById(R.id.capture_code_confirm).performClick();
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // parseBid returns a bare number unchanged, and returns null for a pay address that has no
        // bid parameter.
        assertEquals("12", CaptureActivity.parseBid("12"));
        assertNull(CaptureActivity.parseBid("https://www.znj.example/pay"));
    }
}
