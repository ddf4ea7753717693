/*
 * Lists the user's labels and handles a tap on a label's button. Each load posts the uid to
 * "ecsLabel/list"; the NetHandler then refills the shared list from the reply and redraws the
 * adapter. A label with a linkUrl opens in the in-app browser. One without a linkUrl opens
 * UserLableRequestActivity for a result, and a RESULT_OK return reloads the list. Pulling down and
 * pulling up both reload from page 1.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.UserLableListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserLableListActivity extends BaseActivity {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	protected UserLableListAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so the handler's clear and addAll appear on
	 * screen after notifyDataSetChanged.
	 */
	protected List<UserLableListItem> list = new ArrayList<UserLableListItem>();
	
	/**
	 * 功能：初始化网络请求
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The request starts in onCreate, and the reply later uses mPullToRefreshListView and
    	// adapter, so those must be set up during super.onCreate.
    	sendRequest();
    }
	/**
	 * 功能：发送初始化网络请求
	 */
    private void sendRequest(){
    	HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsLabel/list", paramHashMap, UserLableListResp.class, handler);
    }
    /**
     * 功能：初始化控件
     */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的标签", 0, false, true);
		mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.prl_user_medal_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}
	/**
	 * 功能:设置控件的监听器
	 */
	@Override
	public void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	page = 1;
            	sendRequest();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// Pull-up also resets page to 1, so it fetches the first page again instead of
            	// appending a next one.
            	page = 1;
            	sendRequest();
            }
        });
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.user_lable_list_layout;
	}

	/**
	 * Only ever set to 1 in this class, so every successful reply clears the list before adding.
	 */
	protected int page = 1;

	/**
	 * 初始化适配器
	 */
	@Override
	public void initAdapter() {
        adapter = new UserLableListAdapter(this);
        adapter.setList(list);
        adapter.setOnClick(new UserLableListAdapter.OnClick() {
			@Override
			public void onUnorder(int position) {
				// Guards against a position left over from rows drawn before a newer reply shrank
				// the list.
				if(position<list.size()){
					UserLableListItem item = list.get(position);
					if(!StringUtil.isEmpty(item.linkUrl)){
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(UserLableListActivity.this, XweiBrowerActivity2.class);
						intent.setData(Uri.parse(item.linkUrl));
						intent.putExtra("flag", "load");
						intent.putExtra("title", item.name);
						UserLableListActivity.this.mContext.startActivity(intent);
					}else{
						String id = item.labelId;
						String name = item.name;
						Intent intent = new Intent(UserLableListActivity.this, UserLableRequestActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("name", name);
						intent.putExtra("status", item.status);
						// Request code 1000 is not checked on return; onActivityResult reloads for
						// any RESULT_OK.
						startActivityForResult(intent, 1000);
					}
				}
			}
		});
        mListView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			page = 1;
			sendRequest();
		}
	}
	
	@Override
	public void getBundle() {
		
	}
	private NetHandler handler = new NetHandler(this){
		@Override
		public void handleMessage(Message msg) {
			// The pull-to-refresh indicator is stopped for every reply, so it also stops on a
			// failure, a network error or a response that is not a UserLableListResp.
			mPullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof UserLableListResp)
			{
				UserLableListResp resp = (UserLableListResp) msg.obj;
				// With page 1, a list of 5 items and a reply of 3 leaves exactly those 3; any
				// other page would append to the 5.
				if (page == 1)
				{
					list.clear();
				}
				list.addAll(resp.list);
				
			}
			// Also runs when msg.obj is not a UserLableListResp, in which case the adapter just
			// redraws the current list.
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failure only shows a toast; the list keeps what it showed before.
			showToast(errMsg);
		}
	};
	
	
}
