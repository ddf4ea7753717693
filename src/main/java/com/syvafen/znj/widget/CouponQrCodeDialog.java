/*
 * A full-screen dialog that shows a message and a QR image built from a code string. Tapping the
 * background only dismisses it. The cancel button dismisses it and then calls the close listener.
 */
package com.syvafen.znj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.coupon.QrCodeCloseListener;
import com.syvafen.znj.util.QrCodeUtil;

/**
 * 优惠券二维码提示框
 */

public class CouponQrCodeDialog extends Dialog {

    private TextView tv_qrcode_tiltle;
    private ImageView tv_qrcode_iv;
    private String msg;

    /**
     * Optional. When it is null, the cancel button only dismisses the dialog.
     */
    QrCodeCloseListener closeListener;

    public CouponQrCodeDialog(Context context,QrCodeCloseListener closeListener) {
        super(context, R.style.FullDialog);
        this.closeListener=closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.coupon_qrcode_dialog_layout);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findView();
        // Reapplies a message that setMsg stored before the views existed.
        setMsg(msg);
    }


    /**
     * Before onCreate the title view is null, so the message is only stored here and shown later
     * by onCreate.
     */
    public void setMsg(String msg) {
        if(tv_qrcode_tiltle!=null){
            tv_qrcode_tiltle.setText(msg);
        }
        this.msg = msg;
    }

    /**
     * Draws only after onCreate has found the image view. The code is not stored, so an earlier
     * call has no effect.
     */
    public void setQrCode(String code){
        if(tv_qrcode_iv!=null){
           QrCodeUtil.createQRImage(code,tv_qrcode_iv);
        }
    }

    private void findView() {
        tv_qrcode_tiltle = (TextView) findViewById(R.id.tv_qrcode_tiltle);
        tv_qrcode_iv=(ImageView)findViewById(R.id.tv_qrcode_iv) ;
        // 空白处点击消失
        findViewById(R.id.ll_notice_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        findViewById(R.id.btn_qrcode_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if(closeListener!=null){
                    closeListener.closeListner();
                }
            }
        });
    }

}
