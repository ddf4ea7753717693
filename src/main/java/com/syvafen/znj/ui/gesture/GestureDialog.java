/*
 * Shows a two-button confirmation dialog from the gesture_dialog layout and reports which button
 * was pressed through the CancelButton and OkButton callbacks. Construction only stores the
 * callbacks and optional texts. initViews looks up the buttons and content view, and bindLinsenter
 * attaches this class as their click listener. Every click reaches onClick, which runs the
 * matching callback and then dismisses the dialog.
 */
package com.syvafen.znj.ui.gesture;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class GestureDialog extends BaseDialog implements View.OnClickListener {

    private View mCancelView;

    private View mConfirmView;
    
    private TextView mContentTextView;

    private int textalign = -1;
    private CancelButton cancelButton;
    
    private String title;
    private String content;
    
    private OkButton okButton;
    
    private Context mContext;
    
    /**
     * Leaves content null, so the layout's own message text stays in place.
     */
    public GestureDialog(Context context,CancelButton cancelButton,OkButton okButton) {
        super(context, R.layout.gesture_dialog);
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        mContext = context;
    }
    
    public GestureDialog(Context context,String title ,String content, CancelButton cancelButton,OkButton okButton) {
        super(context, R.layout.gesture_dialog);
        this.title = title;
        this.content = content;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        mContext = context;
    }
    
    @Override
    protected void initViews() {
        mCancelView = this.findViewById(R.id.gesture_dialog_cancel);
        mConfirmView = this.findViewById(R.id.gesture_dialog_confirm);
        
        mContentTextView = (TextView) this.findViewById(R.id.gesture_dialog_content);
        
        // An empty or null content keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(content)){
            mContentTextView.setText(content);
        }
    }

    @Override
    protected void bindLinsenter() {
        mCancelView.setOnClickListener(this);
        mConfirmView.setOnClickListener(this);
    }
   
    /**
     * Either callback may be null; the dialog closes after any click reaching here, whether or not
     * a callback ran.
     */
    @Override
    public void onClick(View v) {
        int resourceId = v.getId();
        switch (resourceId) {
            case R.id.gesture_dialog_cancel:
                if (cancelButton != null) {
                    cancelButton.click();
                }
                break;
                
            case R.id.gesture_dialog_confirm:
                if (okButton != null) {
                    okButton.click();
                }
                break;
        }
        
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        this.dismiss();
    }
    
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Single-method callbacks, so callers can supply each button's action as a small anonymous
     * class.
     */
    public interface CancelButton {
        public void click();
    }
    
    public interface OkButton {
        public void click();
    }
}
