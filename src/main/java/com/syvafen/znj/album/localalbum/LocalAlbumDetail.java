/*
 * Lets the user tick images from one album, with paths chosen earlier already marked. On finish it
 * turns the ticked paths into the shared Bimp.drr list, compresses them through ImageUtil and
 * appends the results to Bimp.recList. Selection lives in the adapter's map of path to grid index,
 * and the finish label shows selestSize plus the count the adapter reports. On success it posts
 * RefreshPickedPicEvent and closes both this screen and the album list from
 * LocalAlbum.getInstance(). getBundle must fill dataList, selestSize and selectedPaths before
 * initViews builds the adapter.
 */
package com.syvafen.znj.album.localalbum;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.RefreshPickedPicEvent;
import com.syvafen.znj.album.localalbum.helper.AlbumHelper;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.album.localalbum.helper.ImageItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalAlbumDetail extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	TextView finish;
	TextView title;
	View titleBar;
	private	int selestSize = 0;
	
	//已选择图片
	private	ArrayList<String> selectedPaths;
	
	private	int	maxSize = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_back:
			finish();
			break;
		case R.id.album_finish:
			ArrayList<String> list = new ArrayList<String>();
			Map<String, Integer>	map = adapter.map;
			// An empty map means nothing is ticked, so it warns and returns before Bimp is
			// touched.
			if(map.size() == 0){
				showToast("请选择图片");
				return;
			}
			Set<String> set = adapter.map.keySet();
			// Earlier picks passed in are already ticked in the map. Clearing both lists makes the
			// new selection replace them instead of being appended to them.
			if(!ListUtil.isEmpty(selectedPaths)){
				selectedPaths.clear();
				Bimp.drr.clear();
			}
			
			for (String string : set) {
				list.add(string);
				Log.d("TAG","---------------------" + string);
			}
			if (Bimp.act_bool) {
				Bimp.act_bool = false;
			}

			// Adds paths only while Bimp.drr is below maxSize, in the set's iteration order, and
			// any entries already in Bimp.drr count toward the limit. For example, with maxSize 4,
			// an empty list and six keys, only the first four are added.
			for (int i = 0; i < list.size(); i++) {
				if (Bimp.drr.size() < maxSize) {
					Bimp.drr.add(list.get(i));
				}
			}
			
			ProgressUtil.showProgressDialog(mContext, "选择图片中...", false);
			ImageUtil.decodeSampledBitmapFromFiles(Bimp.drr, new ImageUtil.CompressCallback() {
				@Override
				public void onSuccess(ArrayList<ImgCompressItem> imgList) {
					ProgressUtil.dismissProgressDialog();
					// Results are appended, so recList keeps any compressed images it already
					// held.
					Bimp.recList.addAll(imgList);
					EventBus.getDefault().post(new RefreshPickedPicEvent());
					finish();
					LocalAlbum.getInstance().finish();
					ZNJApplication.getInstance().removeActivity2Cache(LocalAlbum.getInstance());
				}

				@Override
				public void onFail(List<String> failList) {
					ProgressUtil.dismissProgressDialog();
					showToast("您选择的图片有误....");
					try{
					// Each failed path is unticked in the adapter and dropped from Bimp.drr, so
					// the list keeps only paths that decoded. The grid is then redrawn to show the
					// new ticks.
					for(String path : failList){
						adapter.reduceSelectCount(path);
						Bimp.drr.remove(path);
					}
					}catch(Exception e){
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}
			});
			break;
		}

	}

	@Override
	public void initViews() {
		title = (TextView) findViewById(R.id.album_title);
		finish = (TextView) findViewById(R.id.album_finish);
		gridView = (GridView) findViewById(R.id.gridview);
		titleBar = findViewById(R.id.album_title_bar);
		title.setText("选择照片");
		if(!ListUtil.isEmpty(selectedPaths)){
			finish.setText("完成(" + selectedPaths.size() + ")");
		}
		// A non-zero selestSize overrides the label just set from the selectedPaths count.
		if(selestSize != 0){
			finish.setText("完成(" + selestSize + ")");
		}
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		
		adapter = new ImageGridAdapter(this, dataList, selestSize, mHandler, maxSize);
		// 标记已选择的图片
		if(!ListUtil.isEmpty(selectedPaths)){
			// Compares each preselected path with every image's imagePath. A match is flagged
			// selected and its grid index is stored in the adapter map, so the finish button
			// treats it as ticked.
			for (int i = 0; i < selectedPaths.size(); i++) {
				for(int j = 0; j < dataList.size(); j ++){
					if(selectedPaths.get(i).equals(dataList.get(j).imagePath)){
						ImageItem	imageItem = dataList.get(j);
						imageItem.isSelected = true;
						adapter.map.put(imageItem.imagePath, j);
					}
				}
			}
		}
		
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				// For example, selestSize 2 and count 1 gives 完成(3).
				finish.setText("完成(" + (selestSize + count) + ")");
			}

		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void bindListener() {
		finish.setOnClickListener(this);
		findViewById(R.id.album_back).setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.local_album_detail;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 shows the maxSize limit warning. This handler is passed to the adapter
			// together with maxSize.
			case 0:
				showToast("最多选择" + maxSize + "张图片");
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void initAdapter() {
		
	}
	
	@Override
	public void getBundle() {
		// getExtras() is used without a null check, so the intent must carry extras. dataList is
		// the serialized ImageItem list that LocalAlbum put under EXTRA_IMAGE_LIST.
		String selestString = getIntent().getExtras().getString("selectedSize");
		maxSize = getIntent().getExtras().getInt("maxSize", 4);
		if(!StringUtil.isEmpty(selestString)){
			selestSize = Integer.parseInt(selestString);
		}
		selectedPaths = getIntent().getExtras().getStringArrayList("paths");
		dataList = (List<ImageItem>) getIntent().getExtras().getSerializable(
				EXTRA_IMAGE_LIST);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper = null;
	}
}
