/*
 * Shows one medal's icon and description and lets the user claim it, with a shortcut to balance
 * recharge for type "2" medals. getBundle reads the medal fields from the intent, initViews sets
 * up the title and buttons from them, and onCreate then calls showMedal, which highlights parts of
 * the remark text. A claim posts to ecsMedal/update. On success a dialog confirms it, stores "0"
 * under sp_need_medal when its button is pressed, and closes the screen when dismissed.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.HashMap;

public class UserMedalUpdateActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView vIcon;
	private TextView vMedalMsg;
	private String medalId,status, progress, medalScore, medalCode, medalName, type, remark;
	private Button vUpdateBtn;
    private Button vRecharge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs vIcon and vMedalMsg from initViews and the intent fields from getBundle to be set
		// by the time super.onCreate returns.
		showMedal();
	}
	
	private void showMedal(){
		try {
			int code = Integer.parseInt(medalCode);
			vIcon.setImageResource(MedalInfo.medalBitmap[code-1]);
		} catch (Exception e) {
		}
		String msg = remark;
		// When remark is empty, the message view is left untouched.
		if(!StringUtil.isEmpty(msg)){
		    LogUtil.e("", "Update", msg);
		    int start = 0;
		    int start1 = 0;
            String msgStr2 = "";
		    // Both branches color the "+score" text; score "5", for example, means looking for
		    // "+5".
		    msgStr2 = "+"+medalScore;
		    // For type 6 the literal "20%" and the "+score" text are colored with spans. Each is
		    // colored only if it occurs in remark.
		    if("6".equals(type)){
		        String msgStr1 = "20%";
		        start = msg.indexOf(msgStr1);
		        start1 = msg.indexOf(msgStr2);
	            int length = msgStr1.length();
	            int length1 = msgStr2.length();
	            SpannableString string = new SpannableString(msg);
	            if (start >= 0) {
	                string.setSpan(new ForegroundColorSpan(Color.RED), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	            }
	            if (start1 >= 0) {
	                string.setSpan(new ForegroundColorSpan(Color.RED), start1, start1 + length1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	            }
	            vMedalMsg.setText(string);
		    } else {
		        // The text from one character before the progress value through its end is
		        // replaced with a red progress value. With remark "a$50b" and progress "50", start
		        // is 2 and "$50" becomes a red "50" for type "4", or a red Util.getRmb("50")
		        // otherwise. String.replace changes every occurrence.
		        start = msg.indexOf(progress);
	            if (start >= 0 && type.equals("4")) {
	                String msgStr1 = msg.substring(start-1, progress.length()+start);
	                msg = msg.replace(msgStr1, "<font color='#d7010d'>"+progress+"</font>");
	            }else if (start >= 0) {
	                String msgStr1 = msg.substring(start-1, progress.length()+start);
                    msg = msg.replace(msgStr1, "<font color='#d7010d'>"+Util.getRmb(progress)+"</font>");
                }
                // The score is searched for in the already edited text, after the progress font
                // tag has been inserted.
                start1 = msg.indexOf(msgStr2);
                if (start1 >= 0) {
                    String msgStr1 = msg.substring(start1, msgStr2.length()+start1);
                    msg = msg.replace(msgStr1, "<font color='#d7010d'>"+msgStr2+"</font>");
                }
                StringBuffer sb = new StringBuffer(msg);
                // Html.fromHtml turns the font tags into colored spans.
                vMedalMsg.setText(Html.fromHtml(sb.toString()));
		    }
		}
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this,medalName+"勋章",0, false, true);
		vIcon = (ImageView) findViewById(R.id.im_medal_update_icon);
		vMedalMsg = (TextView) findViewById(R.id.tv_medal_update_msg);
		vUpdateBtn = (Button) findViewById(R.id.btn_medal_update_receive);
        vRecharge = (Button) findViewById(R.id.btn_medal_update_recharge);
        // Recharge is offered only for type "2" medals.
        if(!"2".equals(type)){
            vRecharge.setVisibility(View.GONE);
        }
		// The claim button starts disabled and gray; status "2" enables it, and status "1" keeps
		// it disabled and labels it as already claimed.
		vUpdateBtn.setEnabled(false);
		vUpdateBtn.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
		if("2".equals(status)){
			vUpdateBtn.setEnabled(true);
			vUpdateBtn.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
		} else if("1".equals(status)){
			vUpdateBtn.setText("已领取");
		}
	}

	@Override
	public void bindListener() {
		vUpdateBtn.setOnClickListener(this);
		vRecharge.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_medal_receive_layout;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		// initViews reads medalName, type and status, and showMedal reads the rest, so these
		// fields must be filled before either runs; a missing extra leaves its field null.
		if(getIntent() != null){
			Intent intent = getIntent();
			medalName = intent.getStringExtra("name");
			medalId  = intent.getStringExtra("medalId");
			type = intent.getStringExtra("type");
			medalCode = intent.getStringExtra("code");
			medalScore = intent.getStringExtra("score");
			progress = intent.getStringExtra("progress");
			status = intent.getStringExtra("status");
			remark = intent.getStringExtra("remark");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_medal_update_receive:
			updateUserMedal();
			break;
		case R.id.btn_medal_update_recharge:
			Intent intent = new Intent(mContext, UserBalanceRechargeActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void updateUserMedal(){
		ProgressUtil.showProgressDialog(this,"正在领取数据...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("id", medalId);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsMedal/update", paramHashMap, CommonResp.class, updateHandler);
	}
	
	private Handler updateHandler = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before delegating, so the progress dialog closes for every reply, whether
			// the request succeeds or fails.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			showSuccess();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
		
	};
	
	private void showSuccess(){
		final NoticeDialog dialog = new NoticeDialog(this);
		dialog.show();
        dialog.setMsg("您已成功领取\""+medalName+"\"勋章");
        // Only the dialog button stores "0" under sp_need_medal; any dismissal, by the button or
        // otherwise, finishes the activity through the listener below.
        dialog.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferencesUtil.saveSharedPreferences(UserMedalUpdateActivity.this, 
                        "sp_need_medal", "0");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
	}
}
