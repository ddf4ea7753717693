/*
 * Shows the program list for one frequency. getBundle reads the fm_id extra, and after the title
 * bar is set up the id is handed to a ForumListView, which is then asked to send its request.
 * getBundle must run before initViews, or a null id is passed.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.ForumListView;

/**
 * 一个频率的节目（互动区）列表，extra fm_id 为频率id.
 */
public class GbForumListActivity extends GbPlayBaseActivity {

	private ForumListView forumListView;

	private String fmId;

	@Override
	public int getActivityLayout() {
		return R.layout.activity_gb_forum_list;
	}

	@Override
	public void getBundle() {
		fmId = getIntent().getStringExtra("fm_id");
	}

	@Override
	public void initViews() {
		initCommonTitle(this, "节目列表", false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, false, null, true, null);
		forumListView = (ForumListView) findViewById(R.id.forum_list_view);
		forumListView.setFmId(fmId);
		forumListView.sendBroadcastForumRequest();
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
	}
}
