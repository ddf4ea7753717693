/*
 * Bargain goods list. onCreate posts the current uid to auctionApp/list, and listHandler closes
 * the loading dialog and then puts the returned list into the private adapter. The adapter shows
 * each item's name, current price and cover image. Tapping a row opens CutPriceDetailActivity with
 * that item's goodid. There is no paging or refresh, so the list loads once each time the activity
 * is created.
 */
package com.syvafen.znj.ui.cutprice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

/**
 * 砍价商品列表（广告/推送 module 7 的"砍价分类"）。点击一行打开 CutPriceDetailActivity（goodid）。
 */
public class CutPriceActivity extends BaseActivity {

	private ListView mListView;
	private CutPriceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HashMap<String, Object> map = new HashMap<String, Object>();
		// uid is read from the application singleton at request time; this screen does not check
		// login first.
		map.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/list", map, CutPriceListResp.class, listHandler);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cut_price_activity;
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "砍价", null, false, true);
		mListView = (ListView) findViewById(R.id.cut_price_listview);
	}

	@Override
	public void initAdapter() {
		mAdapter = new CutPriceAdapter(mContext);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is cast to CutPriceGoodsItem; a null item skips navigation.
				CutPriceGoodsItem item = (CutPriceGoodsItem) mAdapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(mContext, CutPriceDetailActivity.class);
					intent.putExtra("goodid", item.goodid);
					startActivity(intent);
				}
			}
		});
	}

	private NetHandler listHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissing before super closes the dialog on success and failure alike.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj instanceof CutPriceListResp) {
				CutPriceListResp resp = (CutPriceListResp) msg.obj;
				// An empty or null list only adds a toast; setList still runs with it either way.
				if (resp.list == null || resp.list.isEmpty()) {
					Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
				}
				mAdapter.setList(resp.list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
		}
	};

	private class CutPriceAdapter extends ListViewAdapter<CutPriceGoodsItem> {

		CutPriceAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is no holder, so the three child views are looked up on every bind. Text and
			// image are set each time, so recycled rows never show stale data.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cut_price_list_item, null);
			}
			CutPriceGoodsItem item = mList.get(position);
			((TextView) convertView.findViewById(R.id.cut_price_list_item_name)).setText(item.goodname);
			((TextView) convertView.findViewById(R.id.cut_price_list_item_price)).setText("当前价：" + item.nowprice + "元");
			// imageLoader is the outer activity's field; loading uses the application's shared
			// display options.
			imageLoader.displayImage(item.coverimg, (ImageView) convertView.findViewById(R.id.cut_price_list_item_img),
					ZNJApplication.getInstance().options);
			return convertView;
		}
	}
}
