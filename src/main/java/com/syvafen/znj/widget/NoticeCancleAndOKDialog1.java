/*
 * A full-screen message dialog that closes only through its OK view. Background taps get no
 * listener. A message set before creation is stored and applied in onCreate.
 */
package com.syvafen.znj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 提示框，点击确定按钮关闭
 */
public class NoticeCancleAndOKDialog1 extends Dialog  {
    private String msg;
    private TextView vMsg;
    private TextView vOk;

    public NoticeCancleAndOKDialog1(Context context){
        super(context, R.style.FullDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog_layout3);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        findView();
        setMsg(msg);
    }
    /**
     * Before onCreate the message is only stored; onCreate passes it back through this method.
     */
    public void setMsg(String msg){
        if(vMsg!=null) {
            vMsg.setText(msg);
        }
        this.msg = msg;
    }
    private void findView(){
    	
        vMsg = (TextView)findViewById(R.id.tv_notice_msg);
        vOk = (TextView) findViewById(R.id.btn_notice_ok);
    
            // The only close action this class wires up.
            vOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
    
}
