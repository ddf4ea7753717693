/*
 * Shows the device's photo albums as a grid, leaving out any bucket named "Cache". Tapping an
 * album opens LocalAlbumDetail with that album's images, plus the selection count, earlier picked
 * paths and limit that getBundle read from this screen's intent. A static instance reference lets
 * the detail screen close this list once picking succeeds. initData fills dataList and hands it to
 * the adapter that initAdapter created, so the adapter must exist before initData runs.
 */
package com.syvafen.znj.album.localalbum;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.localalbum.helper.AlbumHelper;
import com.syvafen.znj.album.localalbum.helper.ImageBucket;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalAlbum extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	GridView gridView;
	private ImageBucketAdapter adapter;// 自定义的适配器
	private AlbumHelper helper;
	public static Bitmap bimap;
	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this activity, so
	 * destroying an older screen cannot wipe a newer screen's reference.
	 */
	public static LocalAlbum	instance;
	private	int	size;
	//已选择图片
	private	ArrayList<String> selectedPaths;
	
	private	int	maxSize = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		initData();
	}

	public static LocalAlbum getInstance(){
		return instance;
	}
	/**
	 * 加载数据
	 */
	private void initData() {
      dataList.addAll(helper.getImagesBucketList(true));
      for(int i=0;i<dataList.size();i++){
    	  // Stepping i back after a removal re-checks the slot that the next bucket shifted into.
    	  // With [A, Cache, Cache], removing index 1 moves the second Cache to index 1, which
    	  // would otherwise be skipped.
    	  if(dataList.get(i).bucketName.equals("Cache")){
    		  dataList.remove(i);
    		  i--;
    	  }
      }
      bimap = BitmapFactory.decodeResource(
              getResources(),
              R.drawable.ysh_transparent_img);


		adapter.refreshData(dataList);
	}

	@Override
	public void initAdapter() {
	    adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "选择相册", "", false, false);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	public void bindListener() {
		gridView.setOnItemClickListener(this);
	}


	@Override
	public int getActivityLayout() {
		return R.layout.local_album;
	}
	
	@Override
	public void getBundle() {
		// selectedSize arrives as a string and is parsed only when it is non-empty, so size
		// otherwise stays 0. maxSize falls back to 4 when the extra is absent.
		String	text = getIntent().getStringExtra("selectedSize");
		maxSize = getIntent().getIntExtra("maxSize", 4);
		if(!StringUtil.isEmpty(text)){
			size = Integer.parseInt(text);
		}
		selectedPaths = getIntent().getStringArrayListExtra("paths");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(LocalAlbum.this, LocalAlbumDetail.class);
		Bundle	bundle = new Bundle();
		bundle.putSerializable(EXTRA_IMAGE_LIST,
				(Serializable) dataList.get(position).imageList);
		bundle.putString("selectedSize", size + "");
		// Paths go on the intent directly rather than in the bundle, and only when there is at
		// least one.
		if(!ListUtil.isEmpty(selectedPaths)){
			intent.putExtra("paths", selectedPaths);
		}
		bundle.putInt("maxSize", maxSize);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		helper = null;
		if (instance == this && isFinishing()) {
			instance = null;
		}
	}
}
