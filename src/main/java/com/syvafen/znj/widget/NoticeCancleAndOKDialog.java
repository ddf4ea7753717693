/*
 * A full-screen dialog with a message, a cancel button and an OK button. The message may be set
 * before the dialog is created: it is stored and applied in onCreate. Cancel and background taps
 * dismiss the dialog, and cancel also finishes the host when it is a LoadActivity. The caller
 * wires up OK through getButton, which returns null until onCreate has run.
 */
package com.syvafen.znj.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.LoadActivity;

/**
 * 带取消和确定按钮的提示框，点击外围或取消时关闭
 */
public class NoticeCancleAndOKDialog extends Dialog  {
    private String msg;
    private TextView vMsg;
    private Button vOk;
   Context context;

    public NoticeCancleAndOKDialog(Context context){
        super(context, R.style.FullDialog);
       this.context=context;	
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog_layout_1);
        // A full-screen window lets the ll_notice_bg background catch taps outside the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        findView();
        // Applies a message that was set before the views existed.
        setMsg(msg);
    }

    public void setMsg(String msg){
        // Before onCreate the message is only stored.
        if(vMsg!=null) {
            vMsg.setText(msg);
        }
        this.msg = msg;
    }

    private void findView(){
    	
        vMsg = (TextView)findViewById(R.id.tv_notice_msg);
        vOk = (Button) findViewById(R.id.btn_notice_dialog_ok);
    
    // A tap on the background closes the dialog.
    findViewById(R.id.ll_notice_bg).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        findViewById(R.id.btn_notice_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                // 在启动页取消时同时关闭页面
                if ((Activity)context instanceof LoadActivity) {
    				((Activity) context).finish();
    			}
            }
        });
    }
    
    
	/**
	 * Null until the dialog is created, for example by its first show.
	 */
	public Button getButton() {
		return vOk;
	}
    
}
