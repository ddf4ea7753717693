/*
 * Lists a program schedule made of either live entries (GbLiveProgramItem) or replay entries
 * (GbReplayProgramItem), each shown with its name and start~end time. livePosition marks the row
 * now playing and defaults to -1 until setLivePosition is called. With -1 no row is highlighted,
 * and every live row counts as later and is drawn black. Items of any other type leave the
 * recycled row's old content.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbLiveProgramItem;
import com.syvafen.znj.ui.broadcast.entity.GbReplayProgramItem;

/**
 * 直播节目单适配器
 *
 */
public class LiveProgramListAdapter<T> extends ListViewAdapter<T> {
	/**
	 * Index of the row now playing. Compared against each row position to choose the highlight and
	 * text colour.
	 */
	private int livePosition = -1;

	public LiveProgramListAdapter(Context context) {
		super(context);
	}
	
	public void setLivePosition(int livePosition) {
		this.livePosition = livePosition;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_program, null);
			
			holder.ivLiveFlag = (ImageView) convertView.findViewById(R.id.iv_live_flag);
			holder.tvLiveFlag = (TextView) convertView.findViewById(R.id.tv_live_flag);
			holder.tvProgramName = (TextView) convertView.findViewById(R.id.tv_program_name);
			holder.tvProgramTime = (TextView) convertView.findViewById(R.id.tv_program_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		T t = mList.get(position);
		if(t instanceof GbLiveProgramItem){
			GbLiveProgramItem item = (GbLiveProgramItem) t;
			if (item != null) {
				holder.tvProgramName.setText(item.getProgramName());
				holder.tvProgramTime.setText(item.getStartTime() + "~" + item.getEndTime());
				// Live rows: the current one gets the flag icon, the "直播中" label and gold text.
				// Earlier rows are grey and later rows black. Example with livePosition 3: rows
				// 0–2 grey, row 3 gold, rows 4 and up black.
				if(position == livePosition){//正在直播
					holder.ivLiveFlag.setVisibility(View.VISIBLE);
					holder.tvLiveFlag.setVisibility(View.VISIBLE);
					holder.tvProgramName.setTextColor(mContext.getResources().getColor(R.color.ysh_color_gold));
					holder.tvLiveFlag.setText("直播中");
					holder.ivLiveFlag.setImageResource(R.drawable.icon_left_play);
				}else{
					holder.ivLiveFlag.setVisibility(View.GONE);
					holder.tvLiveFlag.setVisibility(View.GONE);
					if(position > livePosition){
						holder.tvProgramName.setTextColor(mContext.getResources().getColor(R.color.black));//黑色
					}else if(position < livePosition){
						holder.tvProgramName.setTextColor(mContext.getResources().getColor(R.color.black_666666_color));//灰色
					}
				}
			}
		}else if(t instanceof GbReplayProgramItem){
			GbReplayProgramItem item = (GbReplayProgramItem) t;
			if(item != null){
				holder.tvProgramName.setText(item.getName());
				holder.tvProgramTime.setText(item.getStartTime() + "~" + item.getEndTime());
				// Replay rows: only the current one is highlighted, in red with the "正在播放" label.
				// All others are black whatever their position.
				if(position == livePosition){//正在播放
					holder.tvLiveFlag.setText("正在播放");
					holder.ivLiveFlag.setVisibility(View.VISIBLE);
					holder.tvLiveFlag.setVisibility(View.VISIBLE);
					holder.tvProgramName.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
					holder.ivLiveFlag.setImageResource(R.drawable.icon_left_live);
					
				}else{
					// The flag views are hidden here, so the label text set for the current row
					// doesn't show on other rows.
					holder.ivLiveFlag.setVisibility(View.GONE);
					holder.tvLiveFlag.setVisibility(View.GONE);
					holder.tvProgramName.setTextColor(mContext.getResources().getColor(R.color.black));//黑色
				}
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivLiveFlag;
		TextView tvLiveFlag;
		TextView tvProgramName;
		TextView tvProgramTime;
	}
}
