/*
 * Counts down on a TextView, showing remaining seconds above 跳过, and calls the optional
 * endListener at the end; callers then call the inherited start().
 */
package com.syvafen.znj.util;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class TimerUtil extends CountDownTimer {
    @Override
    public void onFinish() {
        this.cancel();
        SpannableString msp = new SpannableString("0s\n跳过");
        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        button.setText(msp);
        button.setEnabled(true);
        if(listener!=null){
        	listener.end();
        }
    }

    private endListener listener;
    public void setListener(endListener listener) {
		this.listener = listener;
	}

    @Override
    public void onTick(long millisUntilFinished) {
    	
        button.setEnabled(true);
        // Integer division drops the fraction, so 4999 ms shows "4s"; the bold span covers only
        // the first character, so with 12 seconds left only "1" is bold.
        SpannableString msp = new SpannableString(millisUntilFinished / 1000 + "s\n"+"跳过");
        msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        button.setText(msp);
    }

    private TextView button;

    public TimerUtil(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }
    /**监听结束*/
	public interface endListener{
		public void end();
	}
}
