/*
 * Shows a paged list of comments for one item together with an average score and a star rating. A
 * page of comments is requested over HTTP with the item id, type, page number and page size, and
 * the answer arrives as a message code on commentListHandler. The page field is shared by the pull
 * gestures, the request and the handler: pulling down restarts at 1, pulling up advances by one,
 * and a network error or timeout steps it back. On page 1 the held list is replaced, and later
 * pages are appended to it. A broadcast receiver registered at creation forwards reward events to
 * the adapter by list position and is unregistered on destroy.
 */
package com.syvafen.znj.ui.cheap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.brower.utils.Constants;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.response.CommentModel;
import com.syvafen.znj.logic.model.response.CommentResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsEvaluationListAdapter2;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheapGoodsEvaluationActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private CheapGoodsEvaluationListAdapter2 mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ArrayList<CommentItem> cheapGoodsEvaluationItemList = new ArrayList<CommentItem>();
	private String id, type, goodName;
	/**
	 * page is the 1-based page number sent to the server, and ppp is the page size sent with it.
	 */
	private int page = 1, ppp = 10, total_size;
	private TextView avgScore;
	private RatingBar mRatingBar;
	private CommentModel item;

	/**
	 * Registers the receiver and fires the first request before any pull gesture, so the screen
	 * starts loading page 1 with a progress dialog.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regiseterReceiver();
		ProgressUtil.showProgressDialog(CheapGoodsEvaluationActivity.this, "正在加载数据...");
		sendRequest();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "评价 ", 0, false, false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		avgScore = (TextView) findViewById(R.id.avgscore);
		mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
	}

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
				// Moves to the next page before requesting; on a network error or timeout the
				// handler moves it back.
				page++;
				sendRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_evaluation;
	}

	/**
	 * Built while the activity is constructed, so it runs on the main thread's looper, where
	 * touching the views is allowed.
	 */
	private Handler commentListHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			// The dialog and the pull indicator are stopped for every result code, including
			// success and unknown codes.
			mPullToRefreshListView.onRefreshComplete();
			// Rolls the page back after a failed load so the next pull asks for the same page
			// again: at page 3, a 500 reply sets page to 2, and the next pull-up requests 3 again;
			// page 1 is never decremented.
			if ((msg.what == 500 || msg.what == 2000) && page > 1) {
				page--;
			}
			switch (msg.what) {
			case 1000:
				// The object is used only when it is a CommentResp with data, and otherwise the
				// reply is silently ignored.
				if (msg.obj != null && msg.obj instanceof CommentResp) {
					CommentResp resp = (CommentResp) msg.obj;
					if (resp.getData() != null) {
						item = resp.getData();
						initList();
					}
				}
				break;
			case 500:
				showToast(getResources().getString(R.string.network_error));
				break;
			case -1:
				showToast(getResources().getString(R.string.system_error));
				break;
			case 2000:
				showToast(getResources().getString(R.string.network_timeout));
				break;
			case 2015:
				showToast(getResources().getString(R.string.list_null));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Needs mAdapter to exist already, since a non-empty result calls mAdapter.setList.
	 */
	private void initList() {
		if (item != null) {
			// Concatenation with an empty string turns the numeric score into text for the label.
			avgScore.setText(""+item.getAvgscore());
			mRatingBar.setRating(item.getAvgscore());
		}
		// An empty result on a later page leaves the shown list untouched, so reaching the end
		// just shows nothing more.
		if (!ListUtil.isEmpty(item.getList())) {
			if (page == 1) {
				cheapGoodsEvaluationItemList.clear();
			}
			cheapGoodsEvaluationItemList.addAll(item.getList());
			mAdapter.setList(cheapGoodsEvaluationItemList);
		} else {
			// An empty first page clears the list and installs a new adapter before telling the
			// user there is no data.
			if (page == 1) {
				cheapGoodsEvaluationItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void initAdapter() {
		mAdapter = new CheapGoodsEvaluationListAdapter2(this);
		mAdapter.setGoodName(goodName);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(cheapGoodsEvaluationItemList);
	}

	@Override
	public void getBundle() {
		id = getIntent().getStringExtra("itemid");
		type = getIntent().getStringExtra("ttype");
		goodName = getIntent().getStringExtra("goodName");
		total_size = getIntent().getIntExtra("total_size", 0);
	}

	/**
	 * Sends the current page value, so callers must set page before calling.
	 */
	private void sendRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("itemid", id);
		reqMap.put("ttype", type);
		reqMap.put("page", page);
		reqMap.put("ppp", ppp);
		HttpRequestUtil.sendHttpPostRequest(this, "commentApp/getCommentList", reqMap, CommentResp.class,
				commentListHandler);
	}

	@Override
	public void onClick(View arg0) {
	}

	private RewardReceiverBrocast receiverBrocast;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverBrocast != null) {
			unregisterReceiver(receiverBrocast);
		}
	}

	/**
	 * Listens only for the reward action; the matching unregister in onDestroy keeps the receiver
	 * from outliving the activity.
	 */
	private void regiseterReceiver() {
		receiverBrocast = new RewardReceiverBrocast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_REWARD_DO);
		registerReceiver(receiverBrocast, filter);
	}

	class RewardReceiverBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra yields -1, and such broadcasts are ignored.
			int position = intent.getIntExtra("positionTag", -1);
			if (action.equals(Constants.ACTION_REWARD_DO) && position != -1) {
				mAdapter.updateRewardByAdapter(position);
			}
		}
	}
}
