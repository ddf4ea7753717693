/*
 * Shows the user's private-message conversations, one row per contact, and opens the chat screen
 * for the tapped row. Each onResume posts to sqMessage/friendList with the user's uid;
 * friendListHandler then replaces friendList with the result, hands that same list to
 * FriendAdapter and toggles the empty hint. Row clicks index back into friendList, so the list the
 * adapter draws and the list clicks read must stay the same object.
 */
package com.syvafen.znj.ui.userinfo.news.message;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.userinfo.news.message.moudle.MessageFriendListResponse;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: UserMessageListActivity
 * @Description: 我的私信：和每个用户的会话，点一条进入聊天
 */
public class UserMessageListActivity extends BaseActivity {

	private ListView mListView;
	private TextView tvEmpty;
	private FriendAdapter mAdapter;
	/**
	 * Shared by the adapter and the click listener; only the network callback rewrites it.
	 */
	private ArrayList<MessageFriendListResponse.FriendBean> friendList = new ArrayList<MessageFriendListResponse.FriendBean>();

	@Override
	public int getActivityLayout() {
		return R.layout.activity_user_message_list;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的私信", 0, false, true);
		mListView = (ListView) findViewById(R.id.user_message_list);
		tvEmpty = (TextView) findViewById(R.id.empty_tv);
	}

	@Override
	public void initAdapter() {
		mAdapter = new FriendAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into friendList because that list is what the adapter was
				// given.
				MessageFriendListResponse.FriendBean item = friendList.get(position);
				Intent intent = new Intent(UserMessageListActivity.this, UserMessageDetailActivity.class);
				intent.putExtra("friendUid", item.getFriendUid());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从聊天回来时未读数和最后一条消息都可能变了，每次都重新取
		getFriendList();
	}

	private void getFriendList() {
		// The dialog opened here is closed in friendListHandler.handleMessage, whatever the
		// outcome.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "sqMessage/friendList", paramHashMap,
				MessageFriendListResponse.class, friendListHandler);
	}

	private NetHandler friendListHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Dismissing here, outside onSuccess and onFailed, closes the dialog for every message
			// this handler receives.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof MessageFriendListResponse) {
				MessageFriendListResponse resp = (MessageFriendListResponse) msg.obj;
				// Cleared first so a repeat load from onResume replaces rows instead of appending
				// duplicates.
				friendList.clear();
				// A missing data block or list leaves friendList empty, which shows the empty hint
				// below.
				if (resp.getData() != null && resp.getData().getFriendList() != null) {
					friendList.addAll(resp.getData().getFriendList());
				}
				mAdapter.setList(friendList);
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(friendList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * 会话列表：头像、昵称、最后一条消息、时间、未读数
	 */
	private class FriendAdapter extends ListViewAdapter<MessageFriendListResponse.FriendBean> {

		FriendAdapter() {
			super(UserMessageListActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new holder is built only for a fresh view; recycled views reuse the one stored
				// in their tag.
				convertView = mInflater.inflate(R.layout.item_user_message_detail, null);
				holder = new ViewHolder();
				holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MessageFriendListResponse.FriendBean item = mList.get(position);
			imageLoader.displayImage(item.getFriendImageUrl(), holder.ivHead,
					ZNJApplication.getInstance().options);
			holder.tvName.setText(item.getFriendName());
			// Type 2 marks an image message, so a placeholder replaces its content text.
			holder.tvContent.setText(item.getType() == 2 ? "[图片]" : item.getContent());
			// createTime is seconds as an int and is passed to the formatter as its decimal
			// string.
			holder.tvTime.setText(TimeUtil.formatMessageTimeToMonth_day2(String.valueOf(item.getCreateTime())));
			if (item.getUnReadNum() > 0) {
				holder.tvNum.setVisibility(View.VISIBLE);
				// Counts above 99 collapse: 150 shows "99+", while 42 shows "42".
				holder.tvNum.setText(item.getUnReadNum() > 99 ? "99+" : String.valueOf(item.getUnReadNum()));
			} else {
				// Hidden explicitly because a recycled row may still show a badge from an earlier
				// contact.
				holder.tvNum.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView ivHead;
			TextView tvName;
			TextView tvContent;
			TextView tvTime;
			TextView tvNum;
		}
	}
}
