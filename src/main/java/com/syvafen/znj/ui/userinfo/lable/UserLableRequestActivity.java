/*
 * Form for applying for one label. getBundle reads the label's name, id and status from the
 * launching intent. initViews shows the name and, for status "3", an extra notice. The user enters
 * a phone and a name and picks a contact time from a StringListPop; clickConfirm checks these and
 * posts them to "ecsLabel/save". On success, the dialog's button sets RESULT_OK and finishes,
 * which makes the label list reload.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.UserLableListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *	请求标签申请
 */
public class UserLableRequestActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button vConfirm;
	private TextView vLableName;
	private EditText vPhone;
	private EditText vName;
	private TextView vTime;
	/**
	 * Options shown in the time popup; an option's index plus one is what goes out as contactTime.
	 */
	private String[] times = new String[]{"随时","工作日","非工作日"};
	private List<String> timeList = new ArrayList<String>();
	private StringListPop pop;
	private String userPhone;
	private String userName;
	private String lableName;
	private String lableId;
	private String status;
	private LinearLayout ll_lable_select_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeList.addAll(Arrays.asList(times));
		// vPhone is used right after super.onCreate, so initViews must already have bound it; the
		// field starts with the stored phone.
		vPhone.setText(ZNJApplication.getInstance().phone);
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "标签申请", 0, false, true);
		vConfirm = (Button) findViewById(R.id.btn_lable_request_confirm);
		vLableName = (TextView) findViewById(R.id.tv_lable_request_lablename);
		vPhone = (EditText) findViewById(R.id.et_lable_request_phone);
		vName = (EditText) findViewById(R.id.et_lable_request_user);
		vTime = (TextView) findViewById(R.id.tv_lable_request_time);
		ll_lable_select_time = (LinearLayout) findViewById(R.id.ll_lable_select_time);
		// Needs lableName, so getBundle has to run before initViews; a missing extra makes the
		// text start with "null".
		vLableName.setText(lableName+"标签申请");
		
		if("3".equals(status)){
			findViewById(R.id.tv_lable_new_request).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void bindListener() {
		vConfirm.setOnClickListener(this);
		ll_lable_select_time.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_lable_request_layout;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		if(getIntent()!=null){
			lableName = getIntent().getStringExtra("name");
			lableId = getIntent().getStringExtra("id");
			status = getIntent().getStringExtra("status");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lable_request_confirm:
			clickConfirm();
			break;
		case R.id.ll_lable_select_time:
			selectTime();
			break;
		}
	}
	
	/**
	 * 0 means no time has been picked yet, and onItemClick stores 1 to 3.
	 */
	private int selectTime = 0;
	
	private void selectTime(){
		// The popup is built once and reused, while its item listener is set again on every show.
		if(pop==null)pop = new StringListPop(this,timeList);
		pop.showBottomWindow(findViewById(R.id.main));
		pop.getListView().setOnItemClickListener(this);
	}
	
	private void clickConfirm(){
		userPhone = vPhone.getText().toString().trim();
		userName = vName.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty phone, invalid phone, empty
		// name, then no time chosen.
		if(StringUtil.isEmpty(userPhone)){
			showToast("手机号不能为空。");
			return;
		}
		if(!Util.isPhoneNumber(userPhone)){
			showToast("无效的手机号玛。");
			return;
		}
		if(StringUtil.isEmpty(userName)){
			showToast("请输入联系姓名。");
			return;
		}
		if(selectTime<=0){
			showToast("请选择联系时间。");
			return;
		}
		sendGetLableRequest();
	}
	
	private Handler handler = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
		@Override
		public void onSuccess(Message msg) {
			NoticeDialog dialog = new NoticeDialog(UserLableRequestActivity.this);
			dialog.show();
			dialog.getButton().setText("确  定");
			dialog.getButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// RESULT_OK is what makes UserLableListActivity fetch the labels again.
					setResult(RESULT_OK);
					finish();
				}
			});
			dialog.setMsg("申请提交成功，待工作人员审核通过后将给您发放标签。");
		}
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	private void sendGetLableRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("id", lableId);
		paramHashMap.put("userName", userName);
		paramHashMap.put("phone", userPhone);
		// Sent as an int; picking the second option, for example, sends 2.
		paramHashMap.put("contactTime", selectTime);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsLabel/save", paramHashMap, UserLableListResp.class, handler);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Turns the 0-based row into the 1-based value that clickConfirm compares against 0.
		selectTime = position+1;
		vTime.setText(timeList.get(position));
		pop.dismissWindow();
	}
}
