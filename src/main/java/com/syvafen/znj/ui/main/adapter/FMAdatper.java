/*
 * RecyclerView adapter for the broadcast page: RecyclerArrayAdapter supplies the header data and
 * the GbForumItem rows, and this class creates and binds a view for each kind. The header view
 * comes from layout_header_fm and receives the adapter's header data on every bind. Each row shows
 * the forum name, the host, the description, a live or replay badge, and the programme logo.
 */
package com.syvafen.znj.ui.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.entity.GbForumItem;
import com.syvafen.znj.ui.main.entity.FMHeader;
import com.syvafen.znj.ui.main.view.FMHeaderLayout;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.recyclerview.RecyclerArrayAdapter;

/**
 * @FileName FMAdatper.java
 * @Description 广播首页列表：头部是电台/精选/电视节目（FMHeaderLayout），下面是论坛（直播间）
 */
public class FMAdatper extends RecyclerArrayAdapter<RecyclerView.ViewHolder, GbForumItem, FMHeader, Object> {

	private LayoutInflater mInflater;

	public FMAdatper(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
		// Passing parent with false takes layout params from the RecyclerView without attaching
		// the view, which the RecyclerView does itself.
		View view = mInflater.inflate(R.layout.layout_header_fm, parent, false);
		return new HeaderHolder(view);
	}

	@Override
	protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
		((HeaderHolder) holder).headerLayout.showContent(getHeader());
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.item_fm, parent, false);
		return new ItemHolder(view);
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		ItemHolder itemHolder = (ItemHolder) holder;
		GbForumItem item = getItem(position);
		if (item == null) {
			return;
		}
		itemHolder.tvName.setText(item.getName());
		// A missing host name shows "主播：" with nothing after it, rather than the text null.
		String userName = StringUtil.isEmpty(item.getUserName()) ? "" : item.getUserName();
		itemHolder.tvUserName.setText("主播：" + userName);
		itemHolder.tvDescription.setText(item.getDescription());
		// Only isLive "1" shows the red live badge; any other value, null included, shows the
		// grey-brown replay badge.
		if ("1".equals(item.getIsLive())) {
			itemHolder.tvLiveFlag.setBackgroundColor(0xFFD7010D);
			itemHolder.tvLiveFlag.setText("直播中");
		} else {
			itemHolder.tvLiveFlag.setBackgroundColor(0xFFA08E80);
			itemHolder.tvLiveFlag.setText("回听");
		}
		if (!StringUtil.isEmpty(item.getProgramLogo())) {
			ImageLoader.getInstance().displayImage(item.getProgramLogo(), itemHolder.ivLogo,
					ZNJApplication.getInstance().newsOptions);
		} else {
			// With no logo, any load still pending on this recycled ImageView is cancelled and the
			// image cleared, so another row's logo cannot appear here.
			ImageLoader.getInstance().cancelDisplayTask(itemHolder.ivLogo);
			itemHolder.ivLogo.setImageDrawable(null);
		}
	}

	static class HeaderHolder extends RecyclerView.ViewHolder {
		FMHeaderLayout headerLayout;

		HeaderHolder(View itemView) {
			super(itemView);
			// The inflated root is cast directly, so the root of layout_header_fm has to be an
			// FMHeaderLayout.
			headerLayout = (FMHeaderLayout) itemView;
		}
	}

	static class ItemHolder extends RecyclerView.ViewHolder {
		ImageView ivLogo;
		TextView tvLiveFlag;
		TextView tvName;
		TextView tvUserName;
		TextView tvDescription;

		ItemHolder(View itemView) {
			super(itemView);
			ivLogo = (ImageView) itemView.findViewById(R.id.iv_recommend_forum);
			tvLiveFlag = (TextView) itemView.findViewById(R.id.tv_live_flag);
			tvName = (TextView) itemView.findViewById(R.id.tv_forum_name);
			tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
			tvDescription = (TextView) itemView.findViewById(R.id.tv_forum_description);
		}
	}
}
