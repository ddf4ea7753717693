/*
 * Forum search screen: a keyword entered by keyboard search action or picked from history is
 * posted to "sqPost/list", and matching posts fill a pull-to-refresh list. Each successful
 * response moves the keyword to the front of a static history list, which is also saved in shared
 * preferences as comma-joined text and read back in initViews. The isClear flag, set before every
 * request, decides whether the response replaces or extends forumList, and lastId, the id of the
 * last loaded post, is the cursor for the next page. A receiver registered in onCreate reruns the
 * search after login or patches loaded posts when praise, recommendation, deletion or comment
 * counts change.
 */
package com.syvafen.znj.ui.newforum.forumsearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;
import com.syvafen.znj.ui.broadcast.entity.GbCardListResp;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumListAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPrefsUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 论坛搜索页面
 */
public class ForumSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private EditText et_search_forum;
	private TextView tv_search_cancle;
	private TextView tv_back;
	private ImageView iv_cancle;
	private ListView lv_forum_history_list;
	private PullToRefreshListView plv_forum_search_list;
	private RelativeLayout rl_nodata;
	private LinearLayout ll_delete_history_forum;
	private HistorySearchForumAdapter historySearchForumAdapter;
	private List<ForumSearchResponse> mList = new ArrayList<ForumSearchResponse>();
	/**
	 * Static, so the history outlives this activity within the process; getHistoryList only adds
	 * saved entries not already present, and after a search the newest keyword sits at index 0.
	 */
	private static ArrayList<String> historyList = new ArrayList<String>();
	private View emptyView;
	private NewForumListAdapter newForumListAdapter = null;
	private ListView mListView;
	private ReceiverBrocast receiverBrocast;//广播接收者
	private ForumRequest forumRequest;
	@Override
	public void getBundle() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_forum_search;
	}

	@Override
	public void initViews() {
		et_search_forum = (EditText) findViewById(R.id.et_search_forum);
		et_search_forum.requestFocus();
		// The forced keyboard is shown 200 ms after focus is requested, not at once.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showInputWindow();
			}
		}, 200);
		tv_search_cancle = (TextView) findViewById(R.id.tv_search_cancle);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
		lv_forum_history_list = (ListView) findViewById(R.id.lv_forum_history_list);
		plv_forum_search_list = (PullToRefreshListView) findViewById(R.id.lv_forum_search_list);
		mListView = plv_forum_search_list.getRefreshableView();
		plv_forum_search_list.setMode(PullToRefreshBase.Mode.BOTH);
		plv_forum_search_list.setOnItemClickListener(this);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
		// The header takes position 0 of the history list, so history entry i is at position i+1;
		// the footer holds the clear-history button found just below.
		lv_forum_history_list.addHeaderView(View.inflate(this,
				R.layout.layout_item_search_forum_head, null));
		lv_forum_history_list.addFooterView(View.inflate(this,
				R.layout.layout_item_delete_search_forum, null));
		ll_delete_history_forum = (LinearLayout) lv_forum_history_list.findViewById(R.id.ll_delete_history_forum);
		emptyView = LayoutInflater.from(this).inflate(R.layout.layout_nodata,
				null);
		forumRequest = new ForumRequest();
		getHistoryList();
		getHistoryForumData();
	}
	
	/** 强制打开输入法 */
	private void showInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_search_forum, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 从本地存储读取历史列表
	 */
	private void getHistoryList() {
		// Splits the saved text on commas and skips empty pieces, so "" loads nothing and "a,b,a"
		// adds a and b once each.
		String histroyArrays = SharedPrefsUtil.getValue(this, "historyList", "");
		String[] historyArray = histroyArrays.split(",");
		for (int i = 0; i < historyArray.length; i++) {
			if("".equals(historyArray[i])){
				
			}else{
			    if(!historyList.contains(historyArray[i])){
			    	historyList.add(historyArray[i]);
			    }
			}
		}
	}

	private void getHistoryForumData(){
		// An empty history hides the list; otherwise a new adapter is built over the current
		// entries.
		if(historyList.size() == 0){
			lv_forum_history_list.setVisibility(View.GONE);
		}else{
			lv_forum_history_list.setVisibility(View.VISIBLE);
			getHistorySearchAdapter();
		}
	}

	/**
	 * 历史搜索列表适配器
	 */
	private void getHistorySearchAdapter() {
		// A new adapter is built on each call, since the adapter takes its rows from the list when
		// constructed.
		historySearchForumAdapter = null;
		if (historySearchForumAdapter == null) {
			historySearchForumAdapter = new HistorySearchForumAdapter(this,
					historyList);
			lv_forum_history_list.setAdapter(historySearchForumAdapter);
		} else {
			historySearchForumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Id of the last loaded post, sent as latestId on load-more; empty when nothing is loaded.
	 */
	private String lastId;
	private ArrayList<GbCardItem> forumList = new ArrayList<GbCardItem>();
	private int currentPage = 1;
	/**
	 * True when the next response should replace forumList (new search, pull-down, login), false
	 * when it should append (pull-up).
	 */
	private boolean isClear = false;
	private NetHandler forumSearchDataHandler = new NetHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				plv_forum_search_list.onRefreshComplete();
				ProgressUtil.dismissProgressDialog();
			}
			@Override
			public void onSuccess(Message msg) {
				// Moves the keyword to the front without duplicates: history [b, a] plus a search
				// for a gives [a, b]. The keyword is read from the field when the response
				// arrives, not the one sent.
				if(!historyList.contains(et_search_forum.getText().toString().trim())){/*不包含当前数据*/
					historyList.add(0, et_search_forum.getText().toString().trim());
				}else{
					historyList.remove(et_search_forum.getText().toString().trim());
					historyList.add(0, et_search_forum.getText().toString().trim());
				}
				// Joins with commas and no trailing comma: [a, b] is saved as "a,b". The empty
				// if-statement means a comma follows every entry except the last.
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < historyList.size(); i++) {
					buffer.append(historyList.get(i));
					if(i == (historyList.size()-1));else
						buffer.append(",");
				}
				SharedPrefsUtil.putValue(ForumSearchActivity.this, "historyList", buffer.toString());
				tv_search_cancle.setVisibility(View.GONE);
				tv_back.setVisibility(View.VISIBLE);
				iv_cancle.setVisibility(View.VISIBLE);
				hideSoftInputFromWindow(et_search_forum);
				if(msg.obj != null && msg.obj instanceof GbCardListResp){
					GbCardListResp resp = (GbCardListResp) msg.obj;
					if(resp != null){
						// A replacing response clears the old posts first; an appending response
						// with no cards shows a toast instead.
						if(isClear){
							forumList.clear();
						}
						if(!isClear && resp.getCardList().size() == 0){
							showToast("\u6ca1\u6709\u66f4\u591a\u5185\u5bb9\u4e86");
						}
						forumList.addAll(resp.getCardList());
					}
					if(forumList.size()>0){
						// The cursor becomes the id of the last post now loaded; an empty list
						// resets it to "", the same value a fresh search sends.
						lastId = forumList.get(forumList.size()-1).getId()+"";
					}else{
						lastId = "";
					}
					// With no posts the no-data view replaces both lists; otherwise the results
					// list replaces the history list and is refreshed through getAdapter.
					if (forumList.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						plv_forum_search_list.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						lv_forum_history_list.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						rl_nodata.setVisibility(View.GONE);
						plv_forum_search_list.setVisibility(View.VISIBLE);
						lv_forum_history_list.setVisibility(View.GONE);
						getAdapter();
					}
				}
			}
			
			@Override
			public void onFailed(String code, String desc, Message msg) {
				
			}
	};
	
	 /**
	  * Index in forumList of the post matched by the receiver, or -1 when none matched.
	  */
	 private int pos = -1;
	 /**
	  * 搜索接口
	  */
	 private void getSearchForumData(String searchStr,String lastId) {
		 ProgressUtil.showProgressDialog(mContext,getString(R.string.loading));
		 HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		 paramHashMap.put("isHot", "0");
		 paramHashMap.put("keyword", searchStr);
		 paramHashMap.put("latestId", lastId);
		 HttpRequestUtil.sendHttpPostRequest(this, "sqPost/list", paramHashMap, GbCardListResp.class, forumSearchDataHandler);
	}
	 
	 
		/**
		 * 论坛适配器
		 */
		private void getAdapter() {
			// The adapter is built once with fromFlag 1 and attached to the list; later calls only
			// pass the current keyword and forumList again.
			if (newForumListAdapter == null) {
				newForumListAdapter = new NewForumListAdapter(this);
				newForumListAdapter.setKeyWord(et_search_forum.getText().toString().trim());
				newForumListAdapter.setFromFlag(1);
				mListView.setAdapter(newForumListAdapter);
				newForumListAdapter.setList(forumList);
			} else {
				newForumListAdapter.setKeyWord(et_search_forum.getText().toString().trim());
				newForumListAdapter.setList(forumList);
			}
		}

		@Override
		public void bindListener() {
			// Pull-down reloads the first page and replaces results; pull-up appends the page
			// after lastId.
			plv_forum_search_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isClear = true;
					getSearchForumData(et_search_forum.getText().toString().trim(), "");
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					isClear = false;
					getSearchForumData(et_search_forum.getText().toString().trim(), lastId);
				}
			});
			et_search_forum.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			et_search_forum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean state = false;
					// Only the search action is consumed and returns true. A blank or space-only
					// keyword clears the field and shows a toast instead of searching.
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						hideSoftInputFromWindow(et_search_forum);
						if (!TextUtils.isEmpty(et_search_forum.getText().toString().trim())) {
							isClear = true;
							getSearchForumData(et_search_forum.getText().toString()
								.trim(), "");
						}else{
							et_search_forum.setText("");
							showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u5185\u5bb9");
						} 
						state = true;
					}
					return state;
				}
			});
			// Tapping the field hides results and the no-data view and shows the history list
			// again.
			et_search_forum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et_search_forum.setFocusable(true);
					plv_forum_search_list.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					getHistoryForumData();
				}
			});
			tv_search_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInputFromWindow(et_search_forum);
					finish();
				}
			});
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInputFromWindow(et_search_forum);
					finish();
				}
			});
			// Clearing the keyword returns the screen to its starting state: results hidden,
			// cancel shown in place of back, clear icon hidden, history reshown.
			iv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					et_search_forum.setEnabled(true);
					et_search_forum.setText("");
					plv_forum_search_list.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
					tv_back.setVisibility(View.GONE);
					tv_search_cancle.setVisibility(View.VISIBLE);
					iv_cancle.setVisibility(View.GONE);
					getHistoryForumData();
				}
			});

			ll_delete_history_forum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteHistoryForumSearch();
				}
			});
			lv_forum_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Position 0 is the header, so position - 1 indexes historyList.
					if(position != 0){
						String keyWord = historyList.get(position-1);
						et_search_forum.setText(keyWord);
						isClear = true;
						getSearchForumData(keyWord, "");
					}
				}
			});
		}
		
		/**
		 * 清空历史列表
		 */
		
		private void deleteHistoryForumSearch(){
			// Clears both the in-memory history and its saved copy, then hides the now empty list.
			historyList.clear();
			SharedPrefsUtil.putValue(this, "historyList", "");
			getHistoryForumData();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<GbCardItem>  list = newForumListAdapter.getList();
			// Positions in the pull-to-refresh list are offset by one from the adapter's list, so
			// position - 1 indexes it.
			if(!ListUtil.isEmpty(list) && list.get(position-1) != null){
				Util.forumItemClick(mContext, list.get(position-1), forumRequest);
			}
		}

		@Override
		public void initAdapter() {
		}
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	// Paired with the unregister in onDestroy, so the receiver lives as long as the
	    	// activity.
	    	regiseterReceiver();
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	unregisterReceiver(receiverBrocast);
	    }

	    private void regiseterReceiver() {
	        receiverBrocast = new ReceiverBrocast();
	        IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("add_flag");
	        intentFilter.addAction("delete_flag");
	        intentFilter.addAction(NewForumCartDetailActivity.RECOMMEND_FALG_ACTION);
	        intentFilter.addAction(NewForumCartDetailActivity.FORUM_CART_DELETE_ACTION);
	        intentFilter.addAction("com.znj.login");
	        intentFilter.addAction("zan_flag");
	        registerReceiver(receiverBrocast, intentFilter);
	    }

	    /**
	     * 广播接收者
	     */
	    class ReceiverBrocast extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				String postId = intent.getStringExtra("postId");
				// After a login, the search reruns from the first page. Every other action
				// updates the matching loaded post in place.
				if(action.equals("com.znj.login")){//成功登陆
					currentPage = 1;
					isClear = true;
					getSearchForumData(et_search_forum.getText().toString().trim(), "");
				}else{
					// size stays -1 unless the matched post has a comment count, which is then
					// parsed into it.
					int size = -1;
					if(!ListUtil.isEmpty(forumList)){
						// Finds the loaded post whose id, as text, equals the broadcast postId;
						// the first match wins.
						pos = -1;
						for (int i = 0; i < forumList.size(); i++) {
							String idStr = forumList.get(i).getId()+"";
							if(StringUtil.isEmpty(idStr))continue;
							if(idStr.equals(postId)){
								pos = i;
								String forum_num = forumList.get(i).getCommentNum();
								if(!StringUtil.isEmpty(forum_num)){
									size = Integer.parseInt(forum_num);	
								}
								break;
							}
						}
						if(pos != -1){
							if(action.equals("zan_flag")){
								String numStr = intent.getStringExtra("num");
								String statusStr = intent.getStringExtra("status");
								GbCardItem item = forumList.get(pos);
								if(item != null){
									if(!StringUtil.isEmpty(statusStr)){
										item.setIsPraise(statusStr);
									}
									if(!StringUtil.isEmpty(numStr)){
										item.setPraiseNum(numStr);
									}
								}
							}else if(action.equals(NewForumCartDetailActivity.RECOMMEND_FALG_ACTION)){
								int type = intent.getIntExtra("recType", 0);//2表示推荐
								GbCardItem item = forumList.get(pos);
								if(item != null){
									// recType 2 marks the post recommended with "1"; any other
									// value, including a missing extra read as 0, sets "0".
									if(type==2){
										item.setIsRec("1");
									}else{
										item.setIsRec("0");
									}
								}
							}else if(action.equals(NewForumCartDetailActivity.FORUM_CART_DELETE_ACTION)){
								// The deleted post is dropped from the loaded list.
								forumList.remove(pos);
							}else{
								if(action.equals("delete_flag")){
									// Deleting a comment lowers the count by one without going
									// below zero: "3" becomes 2, and a missing count becomes 0.
									if(size > 0){
										size--;	
									}else{
										size = 0;
									}
								}else if(action.equals("add_flag")){
									// add_flag turns "3" into 4, and a missing count into 1.
									if(forumList.get(pos) != null)size = Math.max(size, 0) + 1;	
								}
								forumList.get(pos).setCommentNum(size+"");
							}
							// Any change to a matched post redraws the results list; with no match
							// nothing is updated.
							newForumListAdapter.notifyDataSetChanged();
						}
					}
				}	
			}
	    }



}
