/*
 * Lets the user rate and write a review of an order item, optionally with up to four photos. Order
 * details arrive as intent extras and fill the header. Photos come from the camera (through
 * CompressPhotoActivity) or the local album, and their paths collect in uploadImageList, which
 * drives four fixed thumbnail slots. The static lists in Bimp are shared with other screens: paths
 * found in drr are taken in on every resume, and the files behind recList items are deleted when
 * the comment posts or the screen finishes. On release the text is validated and filtered, any
 * photos are uploaded first, and the returned picture ids go with the comment in one POST to
 * commentApp/addComment.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ImagesLocalActivity;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.FileResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.filter.FilteredResult;
import com.syvafen.znj.ui.filter.WordFilterUtil;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.UpLoadImgUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserOrderAssessActivity extends BaseActivity implements View.OnClickListener{

	private TextView goodsName; // 商品名称
	private ImageView goodsIcon; // 商品图标
	private TextView commentTip;

	private TextView goodsTruePrice, goodsSalePrice; // 商品价格 和总价格
	private TextView orderTime;
	private TextView oredrNum;
	private RatingBar commentRb;

	private EditText comment;
	private LinearLayout llAdd; // 添加图片容器
	private LinearLayout pictureGridView;
	private TextView goodsCount;

	private String name;
	/**
	 * 是否显示照片
	 */
	private boolean isShowPicture = false;

	private String price;
	private String count;
	private String totalPrice;

	/**
	 * Sent to the server as itemid.
	 */
	private String id;
	private String style;
	private String imgurl;
	private String date;
	private String ttype;
	private String orderId; // 订单编号

	/**
	 * Shown as the order number in the header. It is not orderId, which is what the request sends.
	 */
	private String orderSn;

	private final static String TYPE_PHOTO = "image/*";
	/**
	 * Request code for the camera capture started in cameraImage.
	 */
	private final static int CAMERA = 1;
	private final static int SELECT_PHOTO = 3;
	/**
	 * Static so that the capture target set in cameraImage can still be read in onActivityResult
	 * when the CAMERA result comes back.
	 */
	private static File picFile;
	private static Uri picFileUri;
	/**
	 * Local paths of the chosen photos, in display order. Index i is shown in thumbnail slot i and
	 * is assumed to match Bimp.recList index i when a photo is deleted.
	 */
	private ArrayList<String> uploadImageList=new ArrayList<String>(); 
	private String picPath = "";
	private ArrayList<FileResp> uploadedFileResponses; // 返回图片路径
	private UploadPicturePopupWindow uploadPicturePopupWindow;// 选择发送图片的来源

	/**
	 * Reused on every send, so keys from an earlier attempt stay in it unless they are overwritten
	 * or removed.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>(); // 参数对象

	// 图片网络异步加载
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	private String contents;
	
	/**
	 * The thumbnail slots are built after super.onCreate, because initPhotoAdapter needs
	 * pictureGridView to be assigned already.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPhotoAdapter();
	}

	/**
	 * Fills the header only from extras that are non-empty, so a missing extra leaves that view
	 * with its layout default.
	 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "评价", "", false,
				false);
		goodsIcon = (ImageView) findViewById(R.id.iv_goods);
		goodsName = (TextView) findViewById(R.id.tv_good_name);
		commentTip = (TextView) findViewById(R.id.tv_assess_tip);

		goodsTruePrice = (TextView) findViewById(R.id.tv_goods_true_price);
		goodsSalePrice = (TextView) findViewById(R.id.tv_goods_sale_price);
		goodsCount = (TextView) findViewById(R.id.tv_goods_count);
		orderTime = (TextView) findViewById(R.id.tv_time);
		oredrNum = (TextView) findViewById(R.id.tv_good_id);
		commentRb = (RatingBar) findViewById(R.id.rb_evaluation);
		comment = (EditText) findViewById(R.id.order_assess_et);

		llAdd = (LinearLayout) findViewById(R.id.ll_add);
		pictureGridView = (LinearLayout) findViewById(R.id.ll_forum_upload_pics_layout);
		comment.addTextChangedListener(new MyTextWatch());
		
		
		if (!StringUtil.isEmpty(orderSn)) {
			oredrNum.setText("订单号：" + orderSn);
		}
		if (!StringUtil.isEmpty(name)) {
			goodsName.setText(name);
		}

		if (!StringUtil.isEmpty(price)) {
			// The price is passed through Util.keepString2Int before the currency sign is put in
			// front of it.
			goodsTruePrice.setText("￥" + Util.keepString2Int(price));
		}
		if (!StringUtil.isEmpty(totalPrice)) {
			goodsSalePrice.setText("总价：￥" + Util.keepString2Int(totalPrice));
		}
		if (!StringUtil.isEmpty(count)) {
			goodsCount.setText("x" + count);
		}
		if (!StringUtil.isEmpty(date)) {
			orderTime.setText(TimeUtil.formatTime( date));
		}

		if (!StringUtil.isEmpty(imgurl)) {
			imageLoader.displayImage(imgurl, goodsIcon, options);
		}
	}

	/**
	 * Only the add-photo area and the release button get click handlers; thumbnail clicks are
	 * wired in initPhotoAdapter.
	 */
	@Override
	public void bindListener() {
		llAdd.setOnClickListener(this);
		findViewById(R.id.btn_release).setOnClickListener(this);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_assess_activity;
	}
	
	/**
	 * Every path held in the shared Bimp.drr is appended to uploadImageList on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//恢复事件页面的数据，这里恢复图片
		
 		List<String> drr= Bimp.drr;
		for (int i = 0; i <drr.size(); i++) {
			String thumbnailUri =drr.get(i);
 			uploadImageList.add(thumbnailUri);
		}
		// refreshPathList clears Bimp.drr, so the same paths are not appended again on the next
		// resume.
		refreshPathList(false);
	}

	/**
	 * Reads the order fields only when the intent has an extras bundle; otherwise they all stay
	 * null.
	 */
	@Override
	public void getBundle() {
		if (getIntent().getExtras() != null) {
			name = getIntent().getStringExtra("name");
			price = getIntent().getStringExtra("price");
			count = getIntent().getStringExtra("count");
			id = getIntent().getStringExtra("id");
			style = getIntent().getStringExtra("style");
			imgurl = getIntent().getStringExtra("imgurl");
			date = getIntent().getStringExtra("date");
			ttype = getIntent().getStringExtra("ttype");
			orderId = getIntent().getStringExtra("orderid");
			orderSn = getIntent().getStringExtra("orderSn");
			totalPrice = getIntent().getStringExtra("totalPrice"); // 商品总价
		}

	}

	/**
	 * The add-photo area opens the source chooser. Release runs the checks in this order: empty
	 * text, rating, length, login, then sensitive words, and stops at the first one that fails.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add:
				uploadPicturePopupWindow = new UploadPicturePopupWindow(
						mContext, R.layout.upload_picture_popwindow,
						picturePopWindowOnClick);
				uploadPicturePopupWindow
						.showWindow(findViewById(R.id.user_assess_activity2));
			break;

		case R.id.btn_release:
			// Trimmed, so text made only of spaces counts as empty.
			final String commentContent = comment.getText().toString().trim();
			if (StringUtil.isEmpty(commentContent)) {
				showToast("请输入评价内容");
				return;
			} else if (commentRb.getRating() <= 0) {
				showToast("请打分");
				return;
			}
			if (commentContent.length() < 1) { 
				showToast("请输入1字以上的评论内容");
				return;
			}
			if (commentContent.length() > 2000) { 
				showToast("最多输入2000个字");
				return;
			}
			// Passing true to isLogin presumably lets it handle the not-logged-in case itself;
			// this branch only returns.
			if (!LoginUtil.isLogin(mContext, true)) {
				return;
			} else {
				//评论时,隐藏软键盘
				hideSoftInputFromWindow(sendCommentEditText);
				if(commentContent!=null){
					// Any bad word found rejects the whole comment. The filtered text is not sent
					// in its place.
					FilteredResult res = WordFilterUtil.filterText(commentContent, '*');
					if(res.getBadWords().length()>0){
		 				showToast("提交的内容中包含敏感字符，提交失败。");
						return;
					}
				}
				
 				// The dialog stays up until newCommonHandler receives the response or the upload
 				// fails.
 				ProgressUtil.showProgressDialog(mContext, "评论发布中。。。", false);; 
 					// With no photos the comment is posted at once with no picture ids.
 					if(ListUtil.isEmpty(uploadImageList)){
 						sendRequest(commentContent,null); 
 					}else{
						// With photos, a background thread resets has_error, waits 500 ms and
						// posts message 1 with the text. The upload then starts on the main thread
						// from myHandler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									has_error = false;
									Thread.sleep(500);
									Message msg = new Message();
									msg.what = 1;
									msg.obj=commentContent;
									myHandler.sendMessage(msg);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
 					}
			}
			break;
		}
	}

	/** 发送请求 */
	private void sendRequest(String commentContent,String picIds) { 
		// The score is sent as the float rating and the text as StringUtil.string2Unicode output.
		// The reply comes back to newCommonHandler.
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("itemid", id); 
		paramHashMap.put("ttype", ttype);
		paramHashMap.put("score", commentRb.getRating()); // 评分
		paramHashMap.put("orderId", orderId);
		paramHashMap.put("content",StringUtil.string2Unicode(commentContent));
		// commentPicIds is removed when there are no ids, so an id string left from an earlier
		// send in the reused map is not resent.
		if(!StringUtil.isEmpty(picIds)){
			paramHashMap.put("commentPicIds",picIds);
		}else{
			paramHashMap.remove("commentPicIds");
		}
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"commentApp/addComment", paramHashMap, CommonResp.class, newCommonHandler);
	}

	/** 初始化 */
	private void initPhotoAdapter() {
		// Builds the four thumbnail slots once and adds them to pictureGridView.
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		// Each slot is a quarter of the screen width minus 20 px. For example, 1080 px gives 250
		// px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 4 - 20,
		LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < 4; i++) {
			final ImageView child = new ImageView(mContext);
			params.setMargins(4, 0, 4, 0);
			child.setScaleType(ImageView.ScaleType.FIT_XY);
			child.setLayoutParams(params);
			// The tag holds the slot index that the click handler reads back.
			child.setTag(Integer.valueOf(i));
			child.setImageResource(R.drawable.ysh_transparent_img);
			pictureGridView.addView(child);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) child.getTag();
					// Only slots with a photo react. The preview screen gets the whole list with
					// deletion enabled, and a deletion comes back as RESULT_DELETE with a
					// position.
					if (position < uploadImageList.size()) {
						String path = uploadImageList.get(position);
						if (!StringUtil.isEmpty(path)) {
							File file = new File(path);
							if (file != null && file.exists()) {
								Intent intent = new Intent(mContext,
										ImagesLocalActivity.class);
								intent.putExtra("isDelete", true);
								intent.putExtra("index", position);
								intent.putExtra("imageUrlList",
										uploadImageList);
								startActivityForResult(intent, 0);
							}
						}
					}
				}
			});
		}
	}
	
	
	/**
	 * Deletes the file of every Bimp.recList item and clears the list, so the shared list does not
	 * carry stale paths to the next screen.
	 */
	@Override
	public void finish() {
		super.finish();
		//添加删除缓存的操作
		if(Bimp.recList!=null&&Bimp.recList.size()>0){
			for(int i=0;i<Bimp.recList.size();i++){
				String path=Bimp.recList.get(i).getPath();
		 
				if(!StringUtil.isEmpty(path)){
					File file=new File(path);
					if(file.exists()){
						file.delete();
					}
					
				}
			}
			Bimp.recList.clear();
		}
		
	}

	/** 底部弹出popupWindow点击监听 */
	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		// The popup is dismissed before either source is opened.
		@Override
		public void onClick(View v) {

			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.camara_picture:
				cameraImage();
				break;
			case R.id.select_picture:
				selectPhoto();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Without an SD card only a toast is shown. Otherwise the camera is told to write into a
	 * time-named file in the cache directory.
	 */
	private void cameraImage() {
		if (!Util.isHasSDcard()) {
			showToast(getString(R.string.ysh_sdcard_message));
		}else{
			File file = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR); 	
			picFile = new File(file, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent,CAMERA);
		}
	}

	/**
	 * The album is opened with startActivity, not for a result. Its picks are taken in through
	 * Bimp.drr in onResume.
	 */
	private void selectPhoto() {
		Intent intent = new Intent(UserOrderAssessActivity.this,LocalAlbum.class);
		// Tells the album how many photos are already chosen, as a string.
		intent.putExtra("selectedSize", "" + uploadImageList.size());
		startActivity(intent); 
	}
	
	/**
	 * Camera and album results go on to CompressPhotoActivity under code 1000. Compressed and
	 * deleted results are matched on resultCode alone, whatever the request code was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CAMERA) {
				Bundle bundle = new Bundle();
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			} else if (requestCode == SELECT_PHOTO && data != null) {
	
				Uri originalUri = data.getData();
				Bundle bundle = new Bundle();
				bundle.putString("uri", originalUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			}

		}else if (resultCode == CompressPhotoActivity.RESULT_COMPRESSED) { // 获取得到照片
  			// A compressed photo's path is appended, and the slots are repainted without clearing
  			// the trailing ones.
  			picPath = data.getStringExtra("picPath");
			if (picPath != null) {
 				uploadImageList.add(picPath);
				isShowPicture = true;
			}
  			refreshPathList(false); 
 			}else if (resultCode == ImagesLocalActivity.RESULT_DELETE) { // 删除图片
 	 			int position = data.getIntExtra("position",0);
				// An out-of-range position is ignored, so the two lists are not touched.
				if (uploadImageList != null&& uploadImageList.size() >position) {
 					uploadImageList.remove(position);
 					ImgCompressItem imgCompressItem = Bimp.recList.get(position);
 					if(imgCompressItem!=null&&!StringUtil.isEmpty(imgCompressItem.getPath())){
 						final String path = imgCompressItem.getPath();
 						File file = new File(path);
 						if(file.exists()){
 							file.delete();
 						}
 					}
 		 			Bimp.recList.remove(position);
 					refreshPathList(true);
 					
				}
	 		} 
	
	}

	/** 删除图片是否刷新 */
	private void refreshPathList(boolean is_delete) {
 		// Empties Bimp.drr, then shows the grid only if there are photos, hides the add button at
 		// four photos, and paints slots 0 to size-1.
 		Bimp.drr.clear();
		
		int upLoadSize = uploadImageList.size();  
		if (upLoadSize > 0) {
			if (upLoadSize >= 4) {
				llAdd.setVisibility(View.GONE); 
			} else {
				llAdd.setVisibility(View.VISIBLE);
			}
			pictureGridView.setVisibility(View.VISIBLE);
			for (int i = 0; i < upLoadSize; i++) {
				 ImageView child = (ImageView) pictureGridView.getChildAt(i);
 	 			 Photoutil.readBitmap(child, uploadImageList.get(i), null);
 			}
			//配合删除图片
			if(is_delete){
 				for (int i = upLoadSize; i < 4; i++) {
 					((ImageView) pictureGridView.getChildAt(i)).setImageResource(R.drawable.ysh_transparent_img);
 				}
			}
 		} else {
			pictureGridView.setVisibility(View.GONE);
		}
	}

	class MyRatingBarChangedListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			commentRb.setRating(rating);
		}

	}
	
	/**
	 * Keeps a remaining-character hint in commentTip against the 2000-character limit.
	 */
	class MyTextWatch implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String string=s.toString();
			if(!StringUtil.isEmpty(string)){
 				if(string.length()<1){ 
					commentTip.setText("还差"+(1-string.length())+"个字");
				}else{
					// Text over 2000 characters is cut to 2000 and the cursor is moved to the end.
					// setText fires this watcher again, which then shows 0 characters left.
					if(string.length()>2000){ 
						String str=string.subSequence(0, 2000).toString(); 
						comment.setText(str);
						comment.setSelection(str.length()); 
					}else{
						// For example, 1990 characters shows 10 remaining.
						commentTip.setText("还可输入"+(2000-string.length())+"个字");
					}
				}
			}else{
				commentTip.setText("还差1个字");
			}
				
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	
	
	/**
	 * Set by message 200 after an upload failure. While it is true, myHandler ignores every
	 * message until the next release thread resets it.
	 */
	private boolean has_error=false;
	/**
	 * Created as an activity field, so it handles messages on the main thread.
	 */
	private Handler myHandler=new Handler(){
 		@Override
		public void handleMessage(Message msg) {
			if(!has_error){
				switch (msg.what) {
				case 1:
					if(msg.obj!=null&&msg.obj instanceof String){
						final String commentContent=(String) msg.obj; 
						// Uploads the photos with the shared recList and uploadImageList. On
						// success the returned picture ids are posted together with the comment.
						new UpLoadImgUtil(mContext,Bimp.recList,uploadImageList,1,new UpLoadImgUtil.UploadListerner() {
							
							@Override
							public void upload(String picIds) {
								sendRequest(commentContent,picIds);
							}
							@Override
							public void onfail() {
								// On failure the progress dialog is closed and the handler is
								// flagged through message 200.
								ProgressUtil.dismissProgressDialog();
								myHandler.sendEmptyMessage(200);
							}
						}).uploadMultiAvatarFile(); 
					}
					break;

				case 200:
 					has_error=true;
					break;
				}
			}
			
		}
	};
	
	/**
	 * Receives the addComment reply.
	 */
	private NetHandler newCommonHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed after the base handling, whatever the result.
			super.handleMessage(msg);
 			 ProgressUtil.dismissProgressDialog();
		}
		
		// On success the compressed files are deleted and recList is cleared before finishing.
		// This leaves nothing for finish to delete.
		@Override
		public void onSuccess(Message msg) {
  			showToast("评价成功");
			if(!ListUtil.isEmpty(Bimp.recList)){
				for(int i=0;i<Bimp.recList.size();i++){
					String path=Bimp.recList.get(i).getPath();
			
					if(!StringUtil.isEmpty(path)){
						File file=new File(path);
						if(file.exists()){
							file.delete();
						}
						
					}
				}
				Bimp.recList.clear();
			}
 			finish();
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// On failure the screen stays open with its text and photos, so the user can release
			// again.
			showToast(errMsg);
		}
	};
	
	
}
