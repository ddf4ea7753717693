/*
 * A full-screen message dialog. The isCancel flag, true by default, controls both back-key
 * cancelling and dismissal by a background tap. A message set before creation is stored and
 * applied in onCreate. The caller wires up the OK button through getButton, which returns null
 * until creation.
 */
package com.syvafen.znj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.syvafen.znj.R;

/**
 * 提示框，默认可取消，点击外围消失
 */
public class NoticeDialog extends Dialog  {
    private String msg;
    private TextView vMsg;
    private Button vOk;

    /**
     * With false, neither the back key nor a background tap closes the dialog; only the caller's
     * OK handling can.
     */
    private boolean isCancel = true;

    public NoticeDialog(Context context){
        super(context, R.style.FullDialog);
    }

    public NoticeDialog(Context context,boolean isCancel){
        super(context, R.style.FullDialog);
        this.isCancel = isCancel;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_dialog_layout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        findView();
        setMsg(msg);
    }
    public void setMsg(String msg){
        if(vMsg!=null) {
            vMsg.setText(msg);
        }
        this.msg = msg;
    }
    private void findView(){
    	
        vMsg = (TextView)findViewById(R.id.tv_notice_msg);
        vOk = (Button) findViewById(R.id.btn_notice_ok);
    
        // Runs at creation, so it follows the constructor's flag.
        setCancelable(isCancel);
        if(isCancel) {
            findViewById(R.id.ll_notice_bg).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
    
    
	/**
	 * Null until onCreate has run.
	 */
	public Button getButton() {
		return vOk;
	}
    
}
