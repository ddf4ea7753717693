/*
 * Shows the replies made to the user, page by page, in a pull-to-refresh list backed by one
 * accumulating ArrayList. Pulling down resets to page 1 and pulling up advances a page. Either
 * way, sendRequest posts the page number and a page size of 10 to one of two endpoints, chosen by
 * isDiscuz. The handler closes the progress dialog, ends the refresh, rolls the page back on
 * failure and passes a good reply to handlePageList, which replaces or extends the list.
 * requestData loads only the first time, unless setInit(false) clears the guard.
 */
package com.syvafen.znj.ui.userinfo.issue;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 分页显示回复我的列表的视图
 *  
 */
public class MyPartakePagerView extends LinearLayout {

	private Context mContext;
	private ListView mListView;
	private MyPartakeAdapter mAdapter;
	private RelativeLayout vNoDataLayout;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 当前页数
	 */
	private int pageNum = 1;
	/**
	 * 是否已加载数据
	 */
	private boolean isInit = false;
	/**
	 * Collects every loaded page. initAdapter hands it to each new adapter, and handlePageList
	 * passes it again after each load.
	 */
	private ArrayList<ReplyOfOwenItem> mList = new ArrayList<ReplyOfOwenItem>();

	/**
	 * Every reply passes through handleMessage, which closes the dialog and ends the refresh
	 * before calling the base handler. pageNum stays at 1 or above, because each rollback here, in
	 * onFailed and in handlePageList subtracts only when the page is above 1.
	 */
	private NetHandler replyListHandler = new NetHandler(mContext) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A network error, a timeout or an unreadable reply never reaches onFailed, so the
			// page steps back here as well.
			if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
				pageNum -= 1;
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			// Only a ReplyOfOwenResp is handled; any other object is ignored and the list stays as
			// it was.
			if (msg.obj != null && msg.obj instanceof ReplyOfOwenResp) {
				ReplyOfOwenResp resp = (ReplyOfOwenResp) msg.obj;
				if (resp != null) {
					ArrayList<ReplyOfOwenItem> replyList = resp.getReplyList();
					handlePageList(replyList);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Stepping back makes the next pull-up ask for the failed page again. At page 3, a
			// failed page 4 returns pageNum to 3, so the next pull-up requests 4 again.
			if (pageNum > 1) {
				pageNum -= 1;
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};
	private boolean isDiscuz = false;
	/**
	 * Built from layout XML, the view keeps isDiscuz false and so uses the bc endpoint.
	 */
	public MyPartakePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(context);
		bindListener();
		initAdapter();
	}
	
	/**
	 * Same setup as the XML constructor, but the flag is set first because initAdapter passes it
	 * to the adapter. init must also run before initAdapter, since the adapter is attached to the
	 * list view that init finds.
	 */
	public MyPartakePagerView(Context conetxt,boolean isDiscZ)
	{
		super(conetxt);
		mContext = conetxt;
		isDiscuz = isDiscZ;
		init(conetxt);
		bindListener();
		initAdapter();
		
	}

	/**
	 * 对返回的数据进行处理
	 * 
	 * @param list
	 */
	protected void handlePageList(ArrayList<ReplyOfOwenItem> list) {
		// Page 1 replaces the list and later pages append to it. An empty page 1 clears the list
		// and shows the empty layout. An empty later page steps back a page and shows a toast.
		vNoDataLayout.setVisibility(View.GONE);
		if (!ListUtil.isEmpty(list)) {
			// For example, a second page of 10 items after a first page of 10 gives 20 rows, and
			// an empty third page then returns pageNum to 2.
			if (pageNum == 1) {
				mList.clear();
			}
			mList.addAll(list);
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			if (pageNum == 1) {
				mList.clear();
				// Builds a fresh adapter over the emptied list before the empty layout is shown.
				initAdapter();
				vNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				pageNum -= 1;
				Toast.makeText(mContext, R.string.no_data_content,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	private void init(Context context) {
		inflate(context, R.layout.issue_page_view, this);
		vNoDataLayout = (RelativeLayout) findViewById(R.id.rel_empty);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	public ListView getListView() {
		return mListView;
	}

	private void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum += 1;
						sendRequest();
					}
				});
	}

	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getResources().getString(
				R.string.loading), false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", pageNum);
		params.put("pageSize", 10);
		// A true isDiscuz picks the sq endpoint and false picks bc. Both replies are parsed as
		// ReplyOfOwenResp and go to the same handler.
		if(isDiscuz)
		{
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"sqComment/listReplyMe", params,
					ReplyOfOwenResp.class,replyListHandler);
		}
		else
		{
			HttpRequestUtil.sendHttpPostRequest(mContext,
					"bcComment/listReplyMe", params,
					ReplyOfOwenResp.class,replyListHandler);
		}
		
	}

	public void requestData() {
		// isInit makes this run only once; later calls do nothing until setInit(false) resets it.
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext,
					mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * Called by both constructors and again when page 1 comes back empty. Each call builds a new
	 * adapter with the current isDiscuz flag.
	 */
	private void initAdapter() {
		mAdapter = new MyPartakeAdapter(mContext,isDiscuz);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mList);
	}

}
