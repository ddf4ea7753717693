/*
 * Hosts the verification fragments. onCreate builds a progress dialog and the title bar. It passes
 * its launch extras to handleBundle only when the "appSign" extra matches the signature it
 * computes for the "source" package. handleBundle drives the screen by an integer type: 512 adds
 * the first fragment, 513 replaces it with the web fragment, and 409 and 408 show and hide the
 * loading dialog. Back presses and activity results go to the current fragment, and onDestroy
 * clears cookies and cancels pending requests.
 */
package com.pingan.bank.apps.chenge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pingan.bank.apps.chenge.fragment.BaseFragment;
import com.pingan.bank.apps.chenge.fragment.PaFragment;
import com.pingan.bank.apps.chenge.fragment.PaPreFragment;
import com.pingan.bank.apps.chenge.util.SignUtil;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.VolleyLog;
import com.syvafen.zld.R;

/**
 * 单开Activity界面, 用于操作Fragment
 */
public class ChengEActivity extends BaseActivity  {

    private BaseFragment fragment;

    private InputMethodManager inputMethod = null;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside debug mode, FLAG_SECURE blocks screenshots and screen recording of this window.
        if (!Common.isDebug)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setTheme(android.R.style.Theme_Holo_Light);
        // requestWindowFeature has to be called before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by name at run time; a missing pa_x_activity_default resource
        // resolves to id 0.
        this.setContentView(this.getResources().getIdentifier("pa_x_activity_default", "layout", this.getPackageName()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, the dialog uses the Holo light panel theme; older releases use
            // the default dialog style.
            dialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Panel);
        } else {
            dialog = new ProgressDialog(this);
        }

        titleText = (TextView) findViewById(2131034114);
        findViewById(R.animator.anim_out).setVisibility(View.GONE);
     
        titleText.setText("橙e网");
        titleText.setTextColor(Color.parseColor("#E95606"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        

        ((ProgressDialog) dialog).setMessage("加载中...");
        ((ProgressDialog) dialog).setCanceledOnTouchOutside(false);

        // With no extras, the screen closes at once with result 4098. With extras but a missing or
        // non-matching source and appSign, nothing is handled, and the screen stays open without a
        // fragment.
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            if (intent.containsKey("source")) {
                String source = intent.getString("source");
                String appSign = SignUtil.getSign(this, source);
                // ChengE stored appSign upper-cased, hence the case-insensitive comparison with
                // the signature computed here.
                if (intent.containsKey("appSign") && intent.getString("appSign").equalsIgnoreCase(appSign)){
                    handleBundle(intent);
                }
            }
        } else {
            setResult(4098);
            finish();
        }
        
        inputMethod = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        try {
            Log.i("ChengE", "!!!clear cookies!!!");
            // Cookies are cleared and pending PAVolley requests are cancelled when the screen is
            // destroyed; a failure here is only logged.
            PAVolley.clearCookies(this); //用于清除cookies
            PAVolley.cancelPendingRequests(null);
        } catch (Exception e) {
        	Log.e("ChengE", "clear cookies error: " + e.getMessage());
		}
        try {
            // Pops back to and including the "init" entry; 0x1 is
            // FragmentManager.POP_BACK_STACK_INCLUSIVE, and any exception is ignored.
            getSupportFragmentManager().popBackStackImmediate("init", 0x1);
        } catch (Exception e) {
            //不做提醒
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d("ChengE", "onStop");
        super.onStop();
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftKeyboard() {
        try {
            // getCurrentFocus() can return null; that throws inside the try, is ignored, and
            // leaves the keyboard as it is.
            if (inputMethod != null && inputMethod.isActive()) {
                inputMethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 建立Fragment或切换加载框
     *
     * @param b      交互数据or登录接口获取的数据
     */
    @Override
    public final Bundle handleBundle(Bundle b) {

        // Unknown types, including the -1 default when "type" is absent, change nothing, though a
        // transaction is still begun. The result is always whatever the base class returns, which
        // is null.
        if (b != null) {
            int type = b.getInt("type", -1);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); // set animation
            switch (type) {
                // Type 512 comes from ChengE$1 after the start request succeeds. The fragment is
                // added, not replaced, under the tag "init" that onDestroy pops, and the title is
                // blanked.
                case 512:
                    dismissDialog();
                    hideSoftKeyboard();
                    titleText.setText("");
                    VolleyLog.a();
                    fragment = PaPreFragment.newInstance(b);
                    ft.add(R.id.main_linearLayout, fragment, "init");
                    try {
                        // commitAllowingStateLoss lets the commit run even after state was saved,
                        // accepting that the change may be lost on restore; other exceptions are
                        // only logged.
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        Log.e("Fragment", e.getMessage());
                    }
                    break;
                // Type 513 swaps in the web fragment tagged "web" and, unlike 512, leaves the
                // title text unchanged.
                case 513:
                    dismissDialog();
                    hideSoftKeyboard();
                    VolleyLog.a();
                    fragment = PaFragment.getInstance(b);
                    ft.replace(R.id.main_linearLayout, fragment, "web");
                    try {
                        ft.commitAllowingStateLoss();
                    } catch (Exception e) {
                        Log.e("Fragment", e.getMessage());
                    }
                    break;
                // Types 409 and 408 only toggle the loading dialog; BaseActivity's guards make
                // repeated calls harmless.
                case 409:
                    showDialog();
                    break;
                case 408:
                    dismissDialog();
                    break;
            }

        }
        return super.handleBundle(b);
    }

    @Override
    public void onBackPressed() {
        // Back is routed only to the current fragment; with no fragment the press is ignored and
        // the screen stays open.
        if(fragment != null)
            fragment.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        Log.d("ChengE", "onPause");
        super.onPause();
    }
}
