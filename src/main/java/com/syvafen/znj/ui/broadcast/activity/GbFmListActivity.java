/*
 * Lists broadcast channels ten at a time in a pull-to-refresh list and opens GbForumListActivity
 * for the tapped channel. onCreate creates the request object and asks for the first page.
 * Pull-down clears the list and reloads page 1, pull-up asks for the next page, and each non-empty
 * response is appended to mBroadcastFmItems and pushed to the adapter. A play animation receiver
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.adapter.FmListAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播论坛全部频道信息
 */
public class GbFmListActivity extends GbPlayBaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	private ListView fmListview;//FM所有频道列表显示的ListView
	private FmListAdapter fmListAdapter;//FM所有频道列表的adapter
	private ArrayList<GbFmItem> mBroadcastFmItems = new ArrayList<GbFmItem>();
	private FmRequest fmRequest;//数据请求
	/**
	 * Last page requested, starting at 1; it is rolled back by one when that page fails or returns
	 * empty.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fmRequest = new FmRequest();
		sendBroadcastFmRequest();
		
		receiver = new AnimationChangedReceiver1();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.znj.animation.start");   //开始播放
		filter1.addAction("com.znj.animation.stop");     //结束播放
		registerReceiver(receiver,filter1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void initViews() {
		initCommonTitle(this, "全部频率", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, false, null, true, null);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fm_listview);
		fmListview = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The adapter is emptied right away, so the list shows nothing stale while page 1
				// reloads.
				mBroadcastFmItems.clear();
				fmListAdapter.setList(mBroadcastFmItems);
				fmListAdapter.notifyDataSetChanged();
				currentPage = 1;
				sendBroadcastFmRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				currentPage++;
				sendBroadcastFmRequest();
			}
		});
		fmListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(GbFmListActivity.this, GbForumListActivity.class);
				// The click position is shifted down by one before indexing the data, so position
				// 1 opens the first channel in mBroadcastFmItems.
				intent.putExtra("fm_id", mBroadcastFmItems.get(position - 1).getFmId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void bindListener() {
		
	}

	private void sendBroadcastFmRequest(){
		// page keeps the number this request was sent for. The rollback below only runs if
		// currentPage still equals it and is above 1, so a pull-down that resets the page to 1
		// while a later page is in flight is not undone. Example: page 3 comes back empty while
		// currentPage is still 3, so currentPage becomes 2.
		final int page = currentPage;
		fmRequest.getGbFmList(0,currentPage, 10, new JsonCallback<List<GbFmItem>>() {
			@Override
			protected void onSuccess(List<GbFmItem> result) {
				super.onSuccess(result);
				if(!ListUtil.isEmpty(result)){
					mBroadcastFmItems.addAll(result);
					fmListAdapter.setList(mBroadcastFmItems);
					fmListAdapter.notifyDataSetChanged();
				} else if (page > 1 && currentPage == page) {
					currentPage--;
				}
			}
			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
				pullToRefreshListView.onRefreshComplete();
			}
			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				if (page > 1 && currentPage == page) {
					currentPage--;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_broadcast_fm;
	}

	@Override
	public void initAdapter() {
		fmListAdapter = new FmListAdapter(this);
		// fmListview is assigned in initViews, which must run before this.
		fmListview.setAdapter(fmListAdapter);
	}

	@Override
	public void getBundle() {
		
	}
}
