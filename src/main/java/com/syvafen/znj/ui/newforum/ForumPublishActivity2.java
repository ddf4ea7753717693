/*
 * Runs a screen where the user writes and publishes a forum post: a subject, body text with emoji
 * and up to six pictures, an anonymous flag, and, for users with forum permission, a subject color
 * and a pin-to-top choice. onCreate calls init, which registers with the EventBus and builds the
 * popups, and then setUpView, which reads fields set in initViews and getBundle, so those must
 * already have run. Pictures come from the camera, through CompressPhotoActivity, or from the
 * album, through a RefreshPickedPicEvent. Their paths go into uploadImageList, while the static
 * Bimp.recList holds the compressed files that are uploaded and later deleted. Sending checks the
 * text, uploads Bimp.recList if any pictures were picked, then posts the fields to "sqPost/save".
 */
package com.syvafen.znj.ui.newforum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.ImagesLocalActivity;
import com.syvafen.znj.album.RefreshPickedPicEvent;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.adapter.GbTopicPicGvAdapter;
import com.syvafen.znj.ui.filter.FilteredResult;
import com.syvafen.znj.ui.filter.WordFilterUtil;
import com.syvafen.znj.ui.newforum.event.ZNJEditTextListener;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.UpLoadImgUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.util.ZNJClient;
import com.syvafen.znj.widget.ColorPopupWindow;
import com.syvafen.znj.widget.LeftPopupWindow;
import com.syvafen.znj.widget.MyAnonymousPopupWindow;
import com.syvafen.znj.widget.UploadPicturePopupWindow;
import com.syvafen.znj.widget.hvpview.Utils;
import com.syvafen.znj.widget.view.RingView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumPublishActivity2 extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Passed as the request code when CompressPhotoActivity is started, and matched against
	 * requestCode in onActivityResult.
	 */
	private static final int COMPRESS_IMAGE_RESULT_CODE = 1000;
	/**
	 * Compared with resultCode, not requestCode, in onActivityResult, so any activity that returns
	 * this value makes the screen remove a picture.
	 */
	private static final int DELETE_PICTURE_RESULT_CODE = 2000;
	private static final int CAMERA = 1;
	private static final int SELECT_PHOTO = 3;
	/**
	 * Sent as "isTop"; postType switches between these two values through the LeftPopupWindow
	 * callbacks.
	 */
	public static final int NORMAL_FLAG = 0;
	public static final int PLACED_TOP_FLAG = 1;

	private TextView mForumNameTextView;

	private TextView mSendTextView;
	private ImageView mPostPlacedTop;
	private LeftPopupWindow mPostTypePopupWindow;
	private int postType = NORMAL_FLAG;

	private EditText mSubjectEditText;
	private RingView mPickedColorRingView;
	private EditText mContentEditText;
	private LinearLayout mBottomBar;
	private LinearLayout mEmojiAndPictureContainer;
	private ImageView mEmojiImageView;
	private RelativeLayout mEmojiContainer;
	private ViewPager mEmojiViewPager;
	private LinearLayout mEmojiIndicator;

	private ImageView mAddPicImageView;
	private LinearLayout mPickedPicutreTipsContainer;
	private TextView mPickedPictureTipsTextView;
	private LinearLayout mPickedImageContainer;
	private GridView mPickedImageGridVew;
	private GbTopicPicGvAdapter mPictureAdapter;
	/**
	 * Index of the color last chosen in colorPopupWindow, given back to the popup so it shows the
	 * current pick.
	 */
	private int checkedIndex;

	private ImageView mAnonymousImageView;
	private MyAnonymousPopupWindow anonymousPopupWindow;
	private UploadPicturePopupWindow uploadPicturePopupWindow;
	private InputMethodManager im;
	private ColorPopupWindow colorPopupWindow;
	/**
	 * Set in getBundle only when a "fid" extra exists, otherwise stays false. It controls whether
	 * the color ring and pin menu are shown and whether "color" and "isTop" are sent.
	 */
	private boolean isAdministrator;

	private String forumName;

	/**
	 * Camera output target set in openCamara and read again when the camera result and the
	 * compress request are handled.
	 */
	private File picFile;
	private Uri picFileUri;

	/**
	 * Paths of picked pictures in display order; the grid adapter shows this list, so a grid
	 * position is an index into it.
	 */
	private ArrayList<String> uploadImageList = new ArrayList<String>();

	private String picPath = "";

	private String forumId = null;

	/**
	 * Hex color sent as "color"; it must stay parseable by Color.parseColor, which the picker
	 * callback and setUpView both call.
	 */
	private String checkedColor = DEFAULT_COLOR;
	private static final String DEFAULT_COLOR = "#3c3c3c";
	/**
	 * Number of dots built in the emoji pager indicator.
	 */
	private static final int ITEM_COUNT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setUpView();
	}

	private void init() {
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives album
		// picks.
		EventBus.getDefault().register(this);
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext,
				R.layout.upload_picture_popwindow, picturePopWindowOnClick);
		anonymousPopupWindow = new MyAnonymousPopupWindow(mContext);
		colorPopupWindow = new ColorPopupWindow(this, new ColorPopupWindow.ClickListener() {
			@Override
			public void onChecked(String color, int index) {
				checkedIndex = index;
				checkedColor = color;
				// The subject text and the ring both take the picked color, so the preview matches
				// what is sent.
				mSubjectEditText.setTextColor(Color.parseColor(color));
				mPickedColorRingView.setColor(Color.parseColor(color), true);
			}
		});
	}

	@Override
	public void initViews() {
		mSendTextView = (TextView)findViewById(R.id.publish_send_textview);
		mSubjectEditText = (EditText)findViewById(R.id.publish_subject_edittext);
		mPickedColorRingView = (RingView)findViewById(R.id.publish_pick_color_view);
		mPostPlacedTop = (ImageView)findViewById(R.id.publish_article_type_menu);
		mContentEditText = (EditText)findViewById(R.id.publish_content_edittext);
		mBottomBar = (LinearLayout)findViewById(R.id.publish_bottombar);
		mEmojiAndPictureContainer = (LinearLayout)findViewById(R.id.publish_emoji_picture_container);
		mEmojiImageView = (ImageView)findViewById(R.id.publish_emoji_imageview);
		mEmojiContainer = (RelativeLayout)findViewById(R.id.publish_face_view_container);
		mEmojiViewPager = (ViewPager)findViewById(R.id.publish_face_viewpager);
		mEmojiIndicator = (LinearLayout)findViewById(R.id.publish_face_indicator);
		mAddPicImageView = (ImageView)findViewById(R.id.publish_addpic_image);
		mPickedPicutreTipsContainer = (LinearLayout)findViewById(R.id.publish_picture_tips_container);
		mPickedPictureTipsTextView = (TextView)findViewById(R.id.publish_picture_tips_count_textview);
		mPickedImageContainer = (LinearLayout)findViewById(R.id.publish_picked_picture_container);
		mPickedImageGridVew = (GridView)findViewById(R.id.publish_picked_picture_gridview);
		mAnonymousImageView = (ImageView)findViewById(R.id.publish_anonymous_imageview);
		mForumNameTextView = (TextView)findViewById(R.id.publish_forum_name);
	}

	@Override
	public void bindListener() {
		mSubjectEditText.setOnClickListener(this);
		mPickedColorRingView.setOnClickListener(this);
		mContentEditText.setOnClickListener(this);
		// Focus on the content field shows the bottom bar with the emoji and picture buttons, and
		// focus on the subject hides it. Both then run the shared focus handler.
		mContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBottomBar.setVisibility(View.VISIBLE);
				}
				ForumPublishActivity2.this.onFocusChange(hasFocus);
			}
		});
		mSubjectEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBottomBar.setVisibility(View.GONE);
				}
				ForumPublishActivity2.this.onFocusChange(hasFocus);
			}
		});
		mPickedImageGridVew.setOnItemClickListener(this);
		mAddPicImageView.setOnClickListener(this);
		mEmojiImageView.setOnClickListener(this);
		mAnonymousImageView.setOnClickListener(this);
		mPostPlacedTop.setOnClickListener(this);
		mSendTextView.setOnClickListener(this);
		findViewById(R.id.publish_back_textview).setOnClickListener(this);
		findViewById(R.id.publish_back_image).setOnClickListener(this);
	}

	/**
	 * Gaining focus while the emoji/picture panel is open swaps that panel for the keyboard; every
	 * other case, losing focus or gaining it with the panel closed, calls the hide-keyboard method
	 * with the content field.
	 */
	private void onFocusChange(boolean hasFocus) {
		if (hasFocus && mEmojiAndPictureContainer.getVisibility() == View.VISIBLE) {
			showSoftInputFromWindow();
			mEmojiAndPictureContainer.setVisibility(View.GONE);
		} else {
			hideSoftInputFromWindow(mContentEditText);
		}
	}
	@Override
	public void initAdapter() {
		setPictureGrigParam();
		mPictureAdapter = new GbTopicPicGvAdapter(this);
		mPictureAdapter.setList(uploadImageList);
		mPickedImageGridVew.setAdapter(mPictureAdapter);

	}

	/**
	 * Gives the grid a height of two rows of square cells across the screen less 40dp, plus 20dp.
	 * For example, a 1080px screen at density 3 gives (1080 - 120) / 3 * 2 + 60 = 700px; the
	 * division truncates before the multiply.
	 */
	private void setPictureGrigParam() {
		int width = Util.getScreenWidth(mContext);

		int px40 = Util.dpToPixel(mContext, 40);
		int px20 = Util.dpToPixel(mContext, 20);
		int gridvHight = (width - px40) / 3 * 2 + px20;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				gridvHight);
		mPickedImageGridVew.setLayoutParams(lp);
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		// "title" fills the forum name label. The permission check runs only when "fid" is
		// present.
		forumName = intent.getStringExtra("title");
		forumId = intent.getStringExtra("fid");
		if(forumId!=null){
			isAdministrator = Util.isNewForumPermission(mContext,forumId);
		}
	}

	private void setUpView() {
		addPagerIndexView(mEmojiIndicator, ITEM_COUNT);
		GbForumFaceUtil.initFaceViewPager(this, mEmojiViewPager, mContentEditText, this);
		// The list passed to the watcher follows the argument order: index 0 is the content field
		// and index 1 is the subject. Send is enabled when the content has at least 5 characters,
		// the subject has at least 1, and neither is blank after trimming. For example, content "
		// abc " (length 6, trimmed 3) with subject "a" enables it.
		new ZNJEditTextListener(new ZNJEditTextListener.ZNJWatcher() {

			@Override
			public void onEditTextInput(List<EditText> editTextList) {
			}

			@Override
			public void onTextChanged(List<EditText> editTextList, boolean isNotEmpty) {

				boolean isEnable = false;
				if (isNotEmpty) {
					EditText editText = editTextList.get(0);
					int contentLength = editText.getText().toString().length();
					int stringTrimLength = editText.getText().toString().trim().length();
					editText = editTextList.get(1);
					int titleLength = editText.getText().toString().length();
					int titleTrimLength = editText.getText().toString().trim().length();
					if (contentLength >= 5 && titleLength >= 1 && stringTrimLength != 0 && titleTrimLength != 0) {
						isEnable = true;
					} else {
						isEnable = false;
					}
				}
				// This sets the enabled state only; enableClickForSend and disableClickForSend
				// change clickability separately, so both must allow a tap.
				mSendTextView.setEnabled(isEnable);
			}

		}, mContentEditText, mSubjectEditText);

		mForumNameTextView.setText(getString(R.string.forum_module_name, forumName));
		mPickedColorRingView.setColor(Color.parseColor(DEFAULT_COLOR), true);
		// The color ring and the pin menu appear only for users with permission, matching the
		// fields added in generateRequestParams.
		mPickedColorRingView.setVisibility(isAdministrator?View.VISIBLE:View.GONE);
		mPostPlacedTop.setVisibility(isAdministrator?View.VISIBLE:View.GONE);
		enableClickForSend();

		// Shows the keyboard 100 ms after setup through a main-thread Handler.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showSoftInputFromWindow();
			}
		}, 100);

	}

	private void addPagerIndexView(ViewGroup viewGroup, int itemCount) {
		// Clears old dots first so repeated calls don't add more; the first dot is highlighted to
		// match page 0. The margins are raw pixels.
		viewGroup.removeAllViews();
		if (itemCount > 0) {
			LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			clp.setMargins(8, 0, 8, 0);
			for (int i = 0; i < itemCount; i++) {
				ImageView image = new ImageView(mContext);
				image.setImageResource(R.drawable.settings_time_normal_1);
				image.setLayoutParams(clp);
				viewGroup.addView(image);
			}
			ImageView image = (ImageView)viewGroup.getChildAt(0);
			image.setImageResource(R.drawable.news_friend_pop1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publish_back_image:
			case R.id.publish_back_textview:
				finish();
				break;
			case R.id.publish_send_textview:
				submitPostRequest();
				break;
			case R.id.publish_subject_edittext:
				im.showSoftInput(mSubjectEditText, InputMethodManager.SHOW_FORCED);
				mEmojiAndPictureContainer.setVisibility(View.GONE);
				mBottomBar.setVisibility(View.GONE);
				break;
			case R.id.publish_pick_color_view:
				colorPopupWindow.setCheckedIndex(checkedIndex);
				// This one device model gets a centered window; every other model gets a drop-down
				// offset 30dp to the side.
				if(	Build.MODEL.toString().equals("GT-N7102")){
					colorPopupWindow.showDropDownCenterWindow(v);
				}else{
					colorPopupWindow.showAsDropDown(v, Utils.dp2px(this, 30), 0,5);
				}
				break;
			case R.id.publish_article_type_menu:
				// A new popup is built on each tap and seeded with the current postType so it
				// shows the current choice. Right picks pinned, left picks normal.
				mPostTypePopupWindow = new LeftPopupWindow(mContext, new LeftPopupWindow.ImplClickListener() {
					@Override
					public void onRightClick() {
						postType = PLACED_TOP_FLAG;
					}

					@Override
					public void onLeftClick() {
						postType = NORMAL_FLAG;
					}
				}, 0, postType);
				mPostTypePopupWindow.showLeftWindow(v);
				break;
			case R.id.publish_content_edittext:
				im.showSoftInput(mContentEditText, InputMethodManager.SHOW_FORCED);
				mEmojiAndPictureContainer.setVisibility(View.GONE);
				mBottomBar.setVisibility(View.VISIBLE);
				break;
			case R.id.publish_addpic_image://添加图片
				showOrHideView(View.VISIBLE, View.GONE);
				hideSoftInputFromWindow();
				break;
			case R.id.publish_emoji_imageview://添加表情
				showOrHideView(View.GONE, View.VISIBLE);
				hideSoftInputFromWindow();
				break;
			case R.id.publish_anonymous_imageview://匿名
				// The state is read before it is toggled, so a post that was anonymous shows the
				// cancel text and one that was not shows the anonymous text.
				final boolean isSelected = mAnonymousImageView.isSelected();
				mAnonymousImageView.setSelected(!isSelected);
				String anonymous = getString(
						isSelected ? R.string.forum_publish_cancel_anonymous : R.string.forum_publish_anonymous
				);
				showAnonymousPopWindow(v, anonymous);
				break;
		}
	}

	/**
	 * Opens the shared panel and shows either the picture grid or the emoji pager inside it, using
	 * the two visibility values passed in.
	 */
	private void showOrHideView(int picturePosition, int emojiPosition) {
		mEmojiAndPictureContainer.setVisibility(View.VISIBLE);
		mPickedImageContainer.setVisibility(picturePosition);
		mEmojiContainer.setVisibility(emojiPosition);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInputFromWindow() {
		View decorView = getWindow().getDecorView();
		if (decorView != null) {
			im.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Resets every dot, then highlights the selected one. getChildAt returns null for a position
	 * at or past the dot count, so the face pager's pages must fit within ITEM_COUNT.
	 */
	@Override
	public void onPageSelected(int position) {
		int childCount = mEmojiIndicator.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView mToogleButton = (ImageView)mEmojiIndicator.getChildAt(i);
			mToogleButton.setImageResource(R.drawable.settings_time_normal_1);

		}
		ImageView image = (ImageView)mEmojiIndicator.getChildAt(position);
		image.setImageResource(R.drawable.news_friend_pop1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_forum_publish;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the list size is the cell after the last picture and opens the
		// camera/album chooser; a lower position opens that picture's preview.
		if (position == uploadImageList.size()) {
			hideSoftInputFromWindow(mContentEditText);
			uploadPicturePopupWindow.showWindow(getWindow().getDecorView());
		} else if (position < uploadImageList.size()) {
			loadSinglePic(position);
		}

	}

	/**
	 * Opens the preview only for a non-empty path whose file still exists. It passes the whole
	 * list and allows deletion; a delete comes back through the resultCode check in
	 * onActivityResult.
	 */
	private void loadSinglePic(int position) {
		String path = uploadImageList.get(position);
		if (!StringUtil.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				Intent intent = new Intent(mContext, ImagesLocalActivity.class);
				intent.putExtra("isDelete", true);
				intent.putExtra("index", position);
				intent.putExtra("imageUrlList", uploadImageList);
				startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Passes the current count as a string and a limit of 6. Picks come back as a
	 * RefreshPickedPicEvent rather than a result, so startActivity is used.
	 */
	private void openGallery() {
		Intent intent = new Intent(mContext,LocalAlbum.class);
		intent.putExtra("selectedSize",""+uploadImageList.size());
		intent.putExtra("maxSize",6);
		startActivity(intent);
	}

	/**
	 * Without an SD card it only shows a toast. Otherwise the camera writes to a time-named file
	 * in the cache directory, kept in picFile for the result.
	 */
	private void openCamara() {
		if (!Util.isHasSDcard()) {
			showToast(getString(R.string.ysh_sdcard_message));
		} else {
			File dir = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);// 创建文件夹
			picFile = new File(dir, Util.getFileNameByTime(0));// 设置拍照保存的文件
			picFileUri = Uri.fromFile(picFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);// 设置拍照后图像保存的方向
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent, CAMERA);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case CAMERA://拍照
				// -1 is Activity.RESULT_OK; a cancelled capture adds nothing.
				if (-1 == resultCode && picFile != null) {
					jumpToCompressActivity(picFile.getAbsolutePath(), picFileUri.toString());
				}
				break;
			case COMPRESS_IMAGE_RESULT_CODE:
				// A null result returns early, which also skips the delete check below.
				if (data != null) {
					String path1 = data.getStringExtra("picPath");
					if (path1 != null) {
						uploadImageList.add(path1);
					}
					updatePickedImageList();
				}else{
					return;
				}
				break;
		}
		// This check runs for every request code, after the switch above.
		if (resultCode == DELETE_PICTURE_RESULT_CODE) {
			removePicture(data);
		}
	}

	/**
	 * The position defaults to 0. The same index is removed from uploadImageList and Bimp.recList,
	 * so the two lists must stay aligned and Bimp.recList must have an entry there. For example,
	 * removing position 1 from [a, b, c] leaves [a, c], deletes the compressed file of recList
	 * entry 1, and removes that entry.
	 */
	private void removePicture(Intent data) {
		int position = data.getIntExtra("position", 0);
		if (uploadImageList != null && uploadImageList.size() > position) {
			uploadImageList.remove(position);
			ImgCompressItem imgCompressItem = Bimp.recList.get(position);
			if ( imgCompressItem != null && !StringUtil.isEmpty(imgCompressItem.getPath())) {
				File file = new File(imgCompressItem.getPath());
				if (file.exists()) {
					file.delete();
				}
			}
			Bimp.recList.remove(position);
			updatePickedImageList();
		}
	}

	/**
	 * The bundle takes its values from picFile and picFileUri; the arguments only decide whether
	 * each key is added.
	 */
	private void jumpToCompressActivity(String path, String uri) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(path)) {
			bundle.putString("path", picFile.getAbsolutePath());
		}
		if (!TextUtils.isEmpty(uri)) {
			bundle.putString("uri", picFileUri.toString());
		}
		Intent intent = new Intent(mContext, CompressPhotoActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, COMPRESS_IMAGE_RESULT_CODE);
	}

	private void updatePickedImageList() {
		// Clears Bimp.drr after its paths have been copied, so a later album event doesn't add
		// them a second time.
		Bimp.drr.clear();
		mPictureAdapter.setList(uploadImageList);
		mPickedPicutreTipsContainer.setVisibility(uploadImageList.size() > 0 ? View.VISIBLE : View.GONE);
		mPickedPictureTipsTextView.setText(String.valueOf(uploadImageList.size()));
	}

	/**
	 * Appends every path the album left in Bimp.drr, then relies on updatePickedImageList to clear
	 * that list and refresh the grid and count.
	 */
	public void onEventMainThread(RefreshPickedPicEvent event) {
		List<String> picList = Bimp.drr;
		for (int i = 0; i < picList.size(); i++) {
			String path = picList.get(i);
			uploadImageList.add(path);
		}
		updatePickedImageList();
	}

	/**
	 * 匿名
	 *
	 * @param v
	 * @param str
	 */
	private void showAnonymousPopWindow(View v, String str) {
		// The anonymous hint closes itself after 500 ms if it is still showing.
		anonymousPopupWindow.showUpWindow(v);
		anonymousPopupWindow.setText(str);
		v.postDelayed(new Runnable() {
			public void run() {
				if (anonymousPopupWindow != null && anonymousPopupWindow.isShowing()) {
					anonymousPopupWindow.dismiss();
					anonymousPopupWindow.setFocusAble(false);
				}
			}
		}, 500);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.override_bottom_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInputFromWindow();
	}

	@Override
	public void finish() {
		// Every way of leaving, whether back, the back buttons or a successful post, ends in
		// finish, so the compressed temp files are deleted each time.
		super.finish();
		removeTempFiles();
	}

	private void removeTempFiles() {
		// Deletes each compressed file with a non-empty path that still exists, then empties the
		// shared list.
		if (Bimp.recList != null && Bimp.recList.size() > 0) {
			for (int i = 0; i < Bimp.recList.size(); i++) {
				String path = Bimp.recList.get(i).getPath();
				if (!StringUtil.isEmpty(path)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
			Bimp.recList.clear();
		}
	}


	/**
	 * 向服务器提交数据前,先检查数据
	 */
	private void submitPostRequest() {
		// Nothing is sent if validation fails. Otherwise the send button stays unclickable until
		// the upload fails or the request finishes.
		if (validityData()) {
			ProgressUtil.showProgressDialog(this, getString(R.string.forum_module_publishing));
			disableClickForSend();
			if (uploadImageList.isEmpty()) {
				submitRequest(null);
			} else {
				uploadPicFile();
			}
		}
	}

	/**
	 * Checks length first: a subject over 50 characters or content over 5000 shows a toast and
	 * returns false. Next it masks sensitive words with '*' and rejects if any are found in the
	 * subject, then in the content. Last it rejects content made only of line breaks. For example,
	 * a 51-character subject fails before any word check.
	 */
	private boolean validityData() {
		boolean res = false;
		String subject = mSubjectEditText.getText().toString();
		String content = mContentEditText.getText().toString();
		if (subject.length() > 50) {
			showToast(getString(R.string.forum_detail_title_length));
		} else if(content.length() > 5000){
			showToast(getString(R.string.forum_detail_content_length));
		} else {
			//标题敏感词检查
			FilteredResult res1 = WordFilterUtil.filterText(subject, '*');
			if (res1.getBadWords().length() > 0) {
				showToast(R.string.forum_module_publish_title_sensitive_character);
				return false;
			}
			//内容敏感词检查
			FilteredResult res2 = WordFilterUtil.filterText(content, '*');
			if (res2.getBadWords().length() > 0) {
				showToast(R.string.forum_module_publish_content_sensitive_character);
				return false;
			}
			//判断内容是否是全回车
			if (StringUtil.isEnter(content)) {
				showToast(R.string.forum_module_publish_failure_error_content);
				return false;
			}
			res = true;
		}
		return res;
	}

	/**
	 * 上传图片文件
	 */
	public void uploadPicFile() {
		// Uploads the compressed items in Bimp.recList, not the paths in uploadImageList, passing
		// 2 to UpLoadImgUtil. The id it returns becomes picIds for the post.
		UpLoadImgUtil upLoadImgUtil = new UpLoadImgUtil(this, Bimp.recList, 2, new UpLoadImgUtil.UploadListerner() {
			@Override
			public void upload(String responseId) {
				//提交请求
				submitRequest(responseId);
				// submitRequest only starts the call, so the temp files are deleted before the
				// server answers.
				removeTempFiles();
			}

			@Override
			public void onfail() {
				// On failure the dialog closes and sending is allowed again; no post request is
				// made.
				ProgressUtil.dismissProgressDialog();
				enableClickForSend();
			}
		});
		upLoadImgUtil.uploadMultiFile();
	}

	/**
	 * 不可发送
	 */
	public void disableClickForSend() {
		mSendTextView.setClickable(false);
	}

	/**
	 * 可发送
	 */
	public void enableClickForSend() {
		mSendTextView.setClickable(true);
	}

	/**
	 * Success shows a toast, deletes any remaining temp files, sets RESULT_OK and closes the
	 * screen. Error only shows a toast. onFinish closes the dialog and re-enables send in both
	 * cases.
	 */
	public void submitRequest(final String picIds) {
		Map<String, Object> bodyMap = generateRequestParams(picIds);
		ZNJClient.sendRequest("sqPost/save", bodyMap, new JsonCallback() {

			@Override
			protected void onSuccess(Object t) {
				showToast(R.string.forum_module_publish_success);
				if (!ListUtil.isEmpty(Bimp.recList)){
					for (int i = 0; i < Bimp.recList.size(); i++) {
						String path = Bimp.recList.get(i).getPath();
						if (!StringUtil.isEmpty(path)) {
							File file = new File(path);
							if (file.exists()) {
								file.delete();
							}
						}
					}
					Bimp.recList.clear();
				}
				setResult(RESULT_OK);
				finish();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				showToast(R.string.forum_module_publish_failure);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
				enableClickForSend();
			}
		});

	}

	public Map<String, Object> generateRequestParams(String picIds) {
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("forumId", forumId);
		String subject = mSubjectEditText.getText().toString();
		// Trailing line breaks are trimmed, then leading ones, and the result goes through
		// StringUtil.string2Unicode before sending; the content gets the same treatment.
		subject = StringUtil.string2Unicode(Util.replaceStartLineBreak(Util.replaceEndLineBreak(subject
		)));
		bodyMap.put("subject", subject);

		String content = mContentEditText.getText().toString();
		content = StringUtil.string2Unicode(Util.replaceStartLineBreak(Util.replaceEndLineBreak(content)));
		bodyMap.put("content", content);
		if(isAdministrator){
			bodyMap.put("color", checkedColor);//帖子主题颜色
			bodyMap.put("isTop", postType);//是否顶置
		}
		// Anonymity is read from the icon's selected state and sent as 1 or 0.
		bodyMap.put("isAnonymous", mAnonymousImageView.isSelected()?1:0);//是否匿名
		// The picture ids are sent only when an upload returned a non-empty value.
		if (!StringUtil.isEmpty(picIds)) {
			bodyMap.put("bcImgIds", picIds);
		}
		return bodyMap;
	}

	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the chooser before opening the camera or the album.
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
				// 拍照
				case R.id.camara_picture:
					openCamara();
					break;
				// 选择相册
				case R.id.select_picture:
					openGallery();
					break;
				default:
					break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
