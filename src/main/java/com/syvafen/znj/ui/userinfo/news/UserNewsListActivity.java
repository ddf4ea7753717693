package com.syvafen.znj.ui.userinfo.news;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.MessageListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.swipemenu.SwipeMenu;
import com.syvafen.znj.widget.swipemenu.SwipeMenuCreator;
import com.syvafen.znj.widget.swipemenu.SwipeMenuItem;
import com.syvafen.znj.widget.swipemenu.SwipeMenuListView;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshSwipeListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: UserNewsListActivity
 * @Description: 系统消息列表
 */
public class UserNewsListActivity extends BaseActivity {

	private LinearLayout page_view_main;
	private RelativeLayout rel_no_data;
	private TextView tv_no_data;
	private SwipeMenuListView mListView;
	private PullToRefreshSwipeListView mySwipeListView;
	private UserNewsItemAdapter mAdapter;
	private ArrayList<UserNewsListItem> mList = new ArrayList<UserNewsListItem>();
	private int pageNum = 1;
	private int pageSize = 10;
	
	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "系统消息", R.drawable.news_share_icon, false, false);
		mySwipeListView = (PullToRefreshSwipeListView) findViewById(R.id.news_main_listview);
		mySwipeListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		rel_no_data = (RelativeLayout) findViewById(R.id.rel_empty);
		page_view_main = (LinearLayout) findViewById(R.id.page_view_main);
		tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);
		tv_no_data.setText("暂无系统消息");
		
		mListView = this.mySwipeListView.getRefreshableView();
		
		mySwipeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView)
			{
				pageNum = 1;
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView)
			{
				if (mList.size() < pageNum * pageSize)
				{
					mySwipeListView.postDelayed(new Runnable()
					{

						@Override
						public void run()
						{
							mySwipeListView.onRefreshComplete();
						}
					}, 500);
				} else
				{
					pageNum++;
					sendRequest();
				}
			}
		});
		
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(getResources()
						.getDrawable(R.drawable.common_gray_bg));
				// set item width
				openItem.setWidth(90);
				// set item title
				openItem.setTitle("Open");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(R.color.black_f5f5f5_color);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(getResources()
						.getDrawable(R.drawable.common_gray_bg));
				deleteItem.setIcon(R.drawable.ysh_delete_ico_red);
				int width = Util.dpToPixel(UserNewsListActivity.this, 70);
				deleteItem.setWidth(width);
				
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            }

            @Override
            public void onMenuDeleteClick(int position) {
            	sendDeleteMsgRequest(mList.get(position).msgId, position);
            }
        });
	}
	
	
	private void sendDeleteMsgRequest(String msgId, final int pos){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", msgId);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsMsgPushData/delete", params, CommonResp.class, new NetHandler(this){

			@Override
			public void onSuccess(Message msg) {
				if (msg.obj != null && msg.obj instanceof CommonResp)
				{
					mList.remove(pos);
					mAdapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onFailed(String errCode, String errMsg, Message msg) {
				showToast(errMsg);
			}
			
		});
	}
	
	@Override
	public int getActivityLayout()
	{
		return R.layout.activity_user_news_list;
	}

	@Override
	public void bindListener()
	{

	}

	@Override
	public void getBundle()
	{

	}

	@Override
	public void initAdapter()
	{
		mAdapter = new UserNewsItemAdapter(this);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sendRequest();
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(this, "加载中...");
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("currentPage", pageNum);
		paramHashMap.put("isRead", "1");
		paramHashMap.put("pageSize", pageSize);
		HttpRequestUtil.sendHttpPostRequest(mContext, "ecsMsgPushData/list", paramHashMap, MessageListResp.class,
				newsListHandler);
	}

	private NetHandler newsListHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// network error, timeout or unreadable reply: onFailed is not called for these
			if ((msg.what == 500 || msg.what == 2000 || msg.what == -1) && pageNum > 1) {
				pageNum--;
			}
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mySwipeListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof MessageListResp) {
				MessageListResp resp = (MessageListResp) msg.obj;
				ArrayList<UserNewsListItem> list = resp.messageList;
				handlePageList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
			if (pageNum > 1) {
				pageNum--;
			}
		}

	};

	private void handlePageList(ArrayList<UserNewsListItem> list) {
		if (!ListUtil.isEmpty(list)) {
			rel_no_data.setVisibility(View.GONE);
			page_view_main.setVisibility(View.VISIBLE);
			if (pageNum == 1) {
				mList.clear();
			}
			mList.addAll(list);
			// show the time header only where the push time changes
			String time = mList.get(0).pushTime;
			for (int i = 0; i < mList.size(); i++) {
				String pushTime = mList.get(i).pushTime;
				if (!StringUtil.isEmpty(pushTime)) {
					boolean compareTime = TimeUtil.compareTime(time, pushTime);
					if (!compareTime) {
						time = pushTime;
						mList.get(i).showFlag = true;
					} else {
						mList.get(i).showFlag = false;
					}
				}
				mList.get(0).showFlag = true;
			}

			mAdapter.setList(mList);
		} else {
			if (pageNum == 1) {
				rel_no_data.setVisibility(View.VISIBLE);
				page_view_main.setVisibility(View.GONE);
				mList.clear();
				initAdapter();
				showToast(R.string.no_data);
			}
		}
	}
}
