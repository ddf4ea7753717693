/*
 * Builds a convenience-services screen from a server-supplied list of categories, one titled grid
 * per category. onCreate sends the request, and the handler rebuilds the container once a
 * non-empty list arrives. Each grid is tagged with its category index, so one shared onItemClick
 * can find the tapped entry and open it through CommonAdUtil.showInfo. The title's right icon
 * opens a popup menu whose search entry opens SearchMenuActivity.
 */
package com.syvafen.znj.ui.life;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.LifeListItem01;
import com.syvafen.znj.logic.model.LifeTypeListItem;
import com.syvafen.znj.logic.model.response.LifeListResp01;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.LifeGridViewAdapter02;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明  新的便民页面
 */
public class LifeNewActivity  extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View titleRightView;
	/** 顶部右侧弹出菜单 */
	private TitlePopupWindow popupWindow;
	private LinearLayout life_type_layout;
	
	/**
	 * The response list replaces this whole field, so it stays empty until the first successful
	 * response.
	 */
	ArrayList<LifeTypeListItem> lifeModeList = new ArrayList<LifeTypeListItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}
	
	public void initData(){
		
		
	}
	
	public void initGridViewLayout(){
		LayoutInflater inflater=LayoutInflater.from(mContext);
		if(null!=lifeModeList&&lifeModeList.size()>0){
			// Clearing first keeps a repeated response from stacking duplicate grids.
			life_type_layout.removeAllViews();
			for(int i=0;i<lifeModeList.size();i++){
				View view = inflater.inflate(R.layout.life_gridview_layout,null);
				TextView  life_type_name_tv = (TextView) view.findViewById(R.id.life_type_name_tv);
				MyGridView  myGridview = (MyGridView) view.findViewById(R.id.life_gridview);
				LifeGridViewAdapter02 adapter = new LifeGridViewAdapter02(this);
				life_type_name_tv.setText(lifeModeList.get(i).getCateName());
				
				ArrayList<LifeListItem01> ecsConvenienceLifeList =lifeModeList.get(i).getEcsConvenienceLifeList();
				// A null entry list counts as size 0 and gets no padding. An odd count such as 5
				// gains a placeholder with cate_id "-1", giving three full rows; the category's
				// own list is changed, so onItemClick sees the placeholder too.
				int size=null!=ecsConvenienceLifeList?ecsConvenienceLifeList.size():0;
				// 补一个空项使每行两个
				if(size%2!=0){
					LifeListItem01 lifeItem=new LifeListItem01();
					lifeItem.setCate_id("-1");
					ecsConvenienceLifeList.add(lifeItem);
				}
				
				if(null!=ecsConvenienceLifeList){
					adapter.setList(ecsConvenienceLifeList);
				}
				myGridview.setOnItemClickListener(this);
				// The tag holds the category index that onItemClick reads back to pick the right
				// entry list.
				myGridview.setTag(i);
				myGridview.setAdapter(adapter);
				life_type_layout.addView(view);
			}
		}
		
	}
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "便民", R.drawable.news_share_icon, false,false);
		CommonTitleUtil.initAdView(this, "4");
		titleRightView = findViewById(R.id.common_title_right);
		life_type_layout=(LinearLayout) findViewById(R.id.life_type_layout);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
				
			}
			
			@Override
			public void onHomeViewClick() {
				
			}
		});
		initData();
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.life_activity_new;
	}

	@Override
	public void initAdapter() {
       
		
	}

	@Override
	public void getBundle() {
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the padded list, so tapping the filler cell passes the "-1" placeholder
		// item to showInfo.
		int tag=(Integer) parent.getTag();
		ArrayList<LifeListItem01> list=lifeModeList.get(tag).getEcsConvenienceLifeList();
		
		if (!ListUtil.isEmpty(list)&&list.size()>0) {
			LifeListItem01 lifeItem=list.get(position);
			CommonAdUtil.showInfo(mContext, lifeItem);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right://右面顶部图标
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		}
	}
	
	
	private void sendRequest(){
		ProgressUtil.showProgressDialog(mContext, getResources().getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", "");
		HttpRequestUtil.sendHttpPostRequest(this, "convenience/index",
				params, LifeListResp01.class, handler);
	}
	
	private NetHandler handler = new NetHandler(this) {
		public void handleMessage(android.os.Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null) {
				LifeListResp01 resp = (LifeListResp01) msg.obj;
				// A null or empty response list still replaces the field but leaves the existing
				// grids on screen.
				lifeModeList = resp.getLifes();
				if (null != lifeModeList && lifeModeList.size()>0) {
					initGridViewLayout();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	
	class TypeItem{
		String title;
		ArrayList<String> list=new ArrayList<String>();
	}
	
}
