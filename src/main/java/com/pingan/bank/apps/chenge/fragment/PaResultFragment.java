/*
 * Shows the outcome of a transaction from a PaResult passed under the key pa_result_data, with a
 * status icon, a status line, a failure reason and a row of buttons. onCreate reads the result and
 * requires it. onCreateView builds the layout from it and keeps both buttons in fields, and
 * onActivityCreated then applies their text colour and backgrounds. Status "01" picks the success
 * icon and status "02" makes the reason line visible. The confirm button, like the back key,
 * cancels pending PAVolley requests and finishes the activity without setting a result.
 */
package com.pingan.bank.apps.chenge.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.bank.apps.chenge.CallBack;
import com.pingan.bank.apps.chenge.model.PaResult;
import com.pingan.bank.apps.chenge.util.DisplayUtil;
import com.pingan.bank.apps.chenge.util.TextUtil;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.VolleyLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * PaResultFragment负责显示交易结果。
 *
 */
public class PaResultFragment extends BaseFragment {

    /**
     * Non-null after onCreate, which throws otherwise; every read in onCreateView relies on that.
     */
    PaResult result;

    private Bundle fragmentArgs;
    /**
     * Created in onCreateView and styled again in onActivityCreated, which runs after it; the null
     * checks there cover a view that was never built.
     */
    private Button confirmButton;

    private Button cancelButton;

    public PaResultFragment() {
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (confirmButton != null){
            confirmButton.setTextColor(Color.WHITE);
            // setBackground needs API 16 (JELLY_BEAN), so older devices fall back to
            // setBackgroundDrawable; the NewApi suppression is for the newer call guarded by this
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                confirmButton.setBackground(confirmBackground);
            else
                confirmButton.setBackgroundDrawable(confirmBackground);
        }
        if (cancelButton != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                cancelButton.setBackground(cancelBackground);
            else
                cancelButton.setBackgroundDrawable(cancelBackground);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        // Cast before super.onAttach; a host activity that is not a CallBack throws
        // ClassCastException here.
        callBack = (CallBack) activity;
        super.onAttach(activity);
    }

    @Override
    public void onBackPressed() {
        // 当用户按下返回键的时候
        try {

            // Unlike the start-up screen, no result code is set before finish; an exception, such
            // as getActivity returning null, is only logged.
            PAVolley.cancelPendingRequests(null);
            getActivity().finish();
        } catch (Exception e) {
            VolleyLog.b("Back Error: %s", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fragmentArgs = getArguments();
        // A missing arguments Bundle, a missing key or a null value all leave result null and make
        // creation fail with IllegalArgumentException.
        if (fragmentArgs != null
                && fragmentArgs
                .containsKey("pa_result_data"))
            result = (PaResult) fragmentArgs
                    .getSerializable("pa_result_data");
        if (result == null) {
            // 报错逻辑
            throw new IllegalArgumentException("PaResult is NULL!!!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

		/*
         * 层次关系：<br/>
		 * OUT(LinearLayout->VERTICAL){ Logo(ImageView) + (TextView1)ShowStatusText
		 * + (TextView2)ShowStatusMsg + ConfirmLayout(LinearLayout->HORIZONTAL)
		 * { b0 + cancelButton + confirmButton + b1 } }
		 */

        // 根布局
        rootLayout = new LinearLayout(getActivity());

        // 主要输出界面；
        LinearLayout out = new LinearLayout(getActivity());
        out.setOrientation(LinearLayout.VERTICAL);
        // This one LayoutParams object is reused for out and for both status TextViews, so a
        // change to it affects all three.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        out.setLayoutParams(layoutParams);

        // 状态层；
        ImageView Logo = new ImageView(getActivity());
        Logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Logo.setAdjustViewBounds(true);

        try {
            Drawable imageDrawable;

            InputStream imageStream;
            // The comparison ignores case and is called on the literal, so a null status picks the
            // failure icon instead of throwing.
            if ("01"
                    .equalsIgnoreCase(result.getStatus())) {
                imageStream = getResources()
                        .getAssets().open("images/icon_result_suc.png");
            } else {
                imageStream = getResources()
                        .getAssets().open("images/icon_result_failed.png");
            }
            // The stream is closed even if decoding throws; an IOException from opening or
            // decoding is caught below, and the icon is then left out of the layout.
            try {
                imageDrawable = Drawable.createFromStream(imageStream, "src");
            } finally {
                imageStream.close();
            }
            Logo.setImageDrawable(imageDrawable);
            out.addView(Logo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(getActivity(), 50F)));
        } catch (IOException e) {
        }

        TextView ShowStatusText = new TextView(getActivity());
        ShowStatusText.setText("交易状态: " + result.getStatusText());
        TextUtil.setTextSize(ShowStatusText, 16);
        // Long status text is cut to a single line ending in an ellipsis.
        ShowStatusText.setEllipsize(TextUtils.TruncateAt.END);
        ShowStatusText.setSingleLine(true);

        ShowStatusText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        ShowStatusText.setGravity(Gravity.CENTER);

        out.addView(ShowStatusText, layoutParams);

        // 失败原因

        TextView ShowStatusMsg = new TextView(getActivity());
        // The reason line is visible only for status "02", but its text is set for every status,
        // and phone numbers in it become tappable links.
        if ("02"
                .equalsIgnoreCase(result.getStatus())) {
            ShowStatusMsg.setVisibility(View.VISIBLE);
        } else {
            ShowStatusMsg.setVisibility(View.GONE);
        }
        ShowStatusMsg.setText("失败原因: "+result.getMsg());
        ShowStatusMsg.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        TextUtil.setTextSize(ShowStatusMsg, 16);
        ShowStatusMsg.setGravity(Gravity.CENTER);

        out.addView(ShowStatusMsg, layoutParams);

        // 客服提示信息
        TextView AlertText = new TextView(getActivity());
        AlertText.setText("如有其他疑问请拨打示例平台客服电话 4000-000-000咨询。");
        AlertText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        TextUtil.setTextSize(AlertText, 16);
        AlertText.setGravity(Gravity.CENTER);

        LinearLayout ConfirmLayout = new LinearLayout(getActivity());
        ConfirmLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ConfirmLayout.setOrientation(LinearLayout.HORIZONTAL);

        confirmButton = new Button(getActivity());
        confirmButton.setText("完成");
        confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
        confirmButton.setGravity(Gravity.CENTER);
        // Width 0 with weight 1.0 makes the row share its width by weight; the same params object
        // also serves the cancel button.
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        confirmButton.setLayoutParams(confirmParams);

        cancelButton = new Button(getActivity());
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setLayoutParams(confirmParams);
        // As GONE it is left out of the weight sum: with spacers at 0.2 each, confirm takes 1.0 of
        // 1.4, about 71% of the row, centred between the two spacers.
        cancelButton.setVisibility(View.GONE);

        // Both buttons route through onBackPressed, so tapping either does what the back key does.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // 也是回退。
                    PaResultFragment.this.onBackPressed();

                } catch (Exception e) {
                    Log.e("ChengE", "Cancel: " + e.getMessage());
                    return;
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    PaResultFragment.this.onBackPressed();
                } catch (Exception e) {
                    Log.e("ChengE", "Cancel: " + e.getMessage());
                    return;
                }
            }
        });

        // b0 and b1 are transparent buttons with weight 0.2 that serve only as side margins around
        // the visible buttons.
        Button b0 = new Button(getActivity());
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT,
                0.2f);
        b0.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        b0.setLayoutParams(borderParams);
        Button b1 = new Button(getActivity());
        b1.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        b1.setLayoutParams(borderParams);

        ConfirmLayout.addView(b0);
        ConfirmLayout.addView(cancelButton);
        ConfirmLayout.addView(confirmButton);
        ConfirmLayout.addView(b1);

        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
        out.addView(ConfirmLayout);
        out.setGravity(Gravity.CENTER);

        ((LinearLayout) rootLayout).setGravity(Gravity.CENTER);
        ((LinearLayout) rootLayout).addView(out);

        return rootLayout;
    }

}
