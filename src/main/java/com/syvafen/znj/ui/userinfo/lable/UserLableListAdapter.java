/*
 * Draws each label as a picture, a name and a status button. The status string chooses the button
 * text from statuStrings and whether the button is clickable. Only an enabled button passes its
 * row position to the OnClick callback, which the activity uses to open the label.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

public class UserLableListAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<UserLableListItem> list;
	private OnClick onClick;
	public UserLableListAdapter(Context context){
		this.context=context;
	}

	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Indexed by the numeric status: 0 and 3 end with an enabled red button, 1 and 2 with a
	 * disabled grey one.
	 */
	private String[] statuStrings = new String[]{"申请","已申请","审核中","审核失败"};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if(convertView == null){
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.user_label_list_item,null);
			hold.vPic = (ImageView) convertView.findViewById(R.id.im_user_lable_item);
			hold.vName = (TextView) convertView.findViewById(R.id.tv_user_lable_item_name);
			hold.vButton = (Button) convertView.findViewById(R.id.btn_user_lable_item);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold) convertView.getTag();
		}
		// The placeholder is set first so a reused row shows neither the previous row's picture
		// nor a blank when pic is empty.
		hold.vPic.setImageResource(R.drawable.znj_default_image);
		if(!StringUtil.isEmpty(list.get(position).pic))
			ImageLoader.getInstance().displayImage(list.get(position).pic, hold.vPic);
		hold.vName.setText(list.get(position).name);
		// The row position rides on the button tag and onClick casts it back to Integer.
		hold.vButton.setTag(position);
		setStatus(hold,list.get(position).status);
		hold.vButton.setOnClickListener(this);
		return convertView;
	}
	
	private void setStatus(ViewHold hold,String status){
		// Every row starts disabled and grey, and only statuses 0 and 3 switch it back on.
		hold.vButton.setEnabled(false);
		hold.vButton.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg_120);
		int statusInt = 0;
		try {
			statusInt = Integer.parseInt(status);
			hold.vButton.setText(statuStrings[statusInt]);
		} catch (Exception e) {
			if(0 == statusInt)
				hold.vButton.setText(statuStrings[0]);
		}
		if(0 == statusInt || 3 == statusInt){
			hold.vButton.setEnabled(true);
			hold.vButton.setBackgroundResource(R.drawable.common_new_red_corner_bg_120);
		}
	}
	
	
	
	class ViewHold{
		ImageView vPic;
		TextView vName;
		Button vButton;
	}

	public void setList(List<UserLableListItem> list) {
		this.list = list;
	}

	public interface OnClick{
		public void onUnorder(int position);
	}
	
	public void setOnClick(OnClick onClick) {
		this.onClick = onClick;
	}

	@Override
	public void onClick(View v) {
		if(onClick!=null){
			onClick.onUnorder((Integer)v.getTag());
		}
	}
	
}
