/*
 * Lets a user write and publish a forum post, with body text, an optional title and title colour,
 * up to six pictures, emoji from a paged panel, an anonymity toggle and, for users with forum
 * permission, a pinned or normal type. Picture paths reach the grid from the camera, the album
 * screen and the compression screen, and they pass through the static Bimp lists. Those lists are
 * shared with the other screens. Text watchers enable the publish button, and the click handler
 * validates the input. Pictures are uploaded first through myHandler when there are any, and then
 * sendRequest posts the form. newCommonHandler receives the reply and closes the screen on
 * success.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.album.ImagesLocalActivity;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.adapter.GbTopicPicGvAdapter;
import com.syvafen.znj.ui.filter.FilteredResult;
import com.syvafen.znj.ui.filter.WordFilterUtil;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.UpLoadImgUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.LeftPopupWindow;
import com.syvafen.znj.widget.MyAnonymousPopupWindow;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered as the click listener for the title bar, tool icons, type row and anonymity icon, and
 * as the layout-change listener on the root view so it can tell when the soft keyboard opens or
 * closes.
 */
public class GbIssuedTopicActivity extends BaseActivity implements OnClickListener, OnLayoutChangeListener {

	private View activityRootView;

	private EditText gb_topic_content_edit;
	
	private ImageView gbStyle;
	
	private ImageView gb_topic_face_iv;
	private ImageView gb_topic_pic_iv;
	
	private LinearLayout gb_topic_pic_ll;
	private LinearLayout gb_topic_fb_ll;
	
	private GridView noScrollgridview;
	private LinearLayout.LayoutParams gridviewParams;

	private View faceView;
	private ViewPager faceViewPager;

	private LinearLayout ll_flag;
	private TextView tv_flag;

	private LinearLayout gb_topic_page_select;
	/**
	 * Index of the page-indicator dot that is currently highlighted, so the next page change can
	 * reset it.
	 */
	private int vTopAdIndex = 0;

	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private TextView rightTextView;

	private GbTopicPicGvAdapter picAdapter;
	private UploadPicturePopupWindow uploadPicturePopupWindow;

	/**
	 * Path returned by the compression screen; it is appended to uploadImageList when not null.
	 */
	private String picPath = "";

	/**
	 * Set by cameraImage before the camera starts and read back in the CAMERA branch of
	 * onActivityResult.
	 */
	private Uri picFileUri;
	private File picFile;

	private LinearLayout topic_type_ll;

	private EditText gb_topic_title_edit;
	private RadioGroup gb_topic_title_color_rg;

	private LeftPopupWindow leftPopWindow;

	/**
	 * Local paths shown in the picture grid, in display order; the delete branch removes the same
	 * index from here and from Bimp.recList.
	 */
	private ArrayList<String> uploadImageList = new ArrayList<String>();
	private String programId = null;
	private String forumId = null;
	
	private String subject = null;
	
	/**
	 * Sent as isTop only when the user has forum permission; the type popup switches it between
	 * NORMAL_FLAG and TOP_FLAG.
	 */
	private int flag = 0;
	/** 正常 */
	public static final int NORMAL_FLAG = 0;
	/** 置顶 */
	public static final int TOP_FLAG = 1;

	/**
	 * Request code for the camera intent; the compression screen is started with request code 1000
	 * instead.
	 */
	private static final int CAMERA = 1;
	private static final int SELECT_PHOTO = 3;
	
	/**
	 * Colours for the six title radio buttons, indexed by colorPosition and sent as the color
	 * parameter.
	 */
	String [] colorStrs = new String[]{"#000000","#E51426","#1D2088","#009944","#7800FF","#EC6941"};
	private int colorPosition = 0;
	
	/**
	 * Decides whether the title, colour and type row are shown, validated and sent; it is re-read
	 * from Util.isForumPermission whenever forumId is present.
	 */
	private boolean isComperePermission = false;
	/**
	 * true posts under the real name (isAnonymous "0"); the anonymity icon flips it and
	 * sendRequest sends "1" when false.
	 */
	private boolean isRealName = true;
	private String isAnonymous;

	private LinearLayout topic_compere_ll;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wires the face pager to the content editor and to GuidePageChangeListener, which moves
		// the highlighted dot as pages change.
		GbForumFaceUtil.initFaceViewPager(this, faceViewPager, gb_topic_content_edit, new GuidePageChangeListener());
		 // A root-view shrink taller than a third of the screen counts as the keyboard opening,
		 // e.g. on a 1920 px display any drop of more than 640 px.
		 screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//屏幕高度
	        keyHeight = screenHeight/3;

	}

	/**
	 * 初始化 gridview的Param
	 */
	private void initGridviewParam() {
		int width = Util.getScreenWidth(mContext);
		int space = Util.dpToPixel(mContext, 40);
		int vSpace = Util.dpToPixel(mContext, 20);
		// Height for two rows of cells, each a third of the width left after the side space, plus
		// the vertical gap; e.g. width 1080 with space 120 and vSpace 60 gives (960 / 3) * 2 + 60
		// = 700.
		int gridvHight = (width - space) / 3 * 2 + vSpace;
		gridviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridvHight);
	}

	/**
	 * 初始化界面
	 *
	 */
	public void initViews() {
		activityRootView = findViewById(R.id.my_layout);
		initGridviewParam();
		CommonTitleUtil.initCommonTitle(GbIssuedTopicActivity.this, "发布新帖", "发表", false, false);
		// The permission is checked before the views are bound, so the focus branch below already
		// knows which editor to focus.
		if (forumId != null) {
			isComperePermission = Util.isForumPermission(mContext, forumId);
		}
		// 初始化表情的viewpager
		// 表情区域
		initFaceView();

		leftLayout = (RelativeLayout) findViewById(R.id.common_title_left);
		rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
		
		rightTextView = (TextView) findViewById(R.id.common_title_right_text);
		rightTextView.setTextColor(mContext.getResources().getColor(R.color.gray_b1b1b1_color));

		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		
		topic_compere_ll = (LinearLayout)findViewById(R.id.topic_compere_ll);
		if (forumId != null) {
			isComperePermission = Util.isForumPermission(mContext, forumId);
		}
		gb_topic_content_edit = (EditText) findViewById(R.id.gb_topic_content_edit);
		gbStyle = (ImageView) findViewById(R.id.gb_style);
		gbStyle.setOnClickListener(this);
		gbStyle.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event, not only a tap, replaces the pending task. After 300ms it shows
				// or hides the keyboard according to keybroad_flag as onLayoutChange left it at
				// that moment. Returning false lets the touch go on to the click handler that
				// toggles anonymity.
				gbStyle.removeCallbacks(keyboardTask);
				keyboardTask = new Runnable() {

					@Override
					public void run() {
						InputMethodManager m = (InputMethodManager)
								gb_topic_content_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if(keybroad_flag)
						{
							m.showSoftInput(gb_topic_content_edit, InputMethodManager.SHOW_FORCED);
						}
						else
						{
							m.hideSoftInputFromWindow(gb_topic_content_edit.getWindowToken(), 0);

						}

					}
				};
				gbStyle.postDelayed(keyboardTask, 300);
				return false;
			}
		});
		
		gb_topic_face_iv = (ImageView) findViewById(R.id.gb_topic_face_iv);
		gb_topic_pic_iv = (ImageView) findViewById(R.id.gb_topic_pic_iv);

		gb_topic_pic_ll = (LinearLayout)findViewById(R.id.gb_topic_pic_ll);
		gb_topic_fb_ll = (LinearLayout)findViewById(R.id.gb_topic_fb_ll);
		
		topic_type_ll = (LinearLayout) findViewById(R.id.gb_topic_type_ll);
		gb_topic_title_edit = (EditText) findViewById(R.id.gb_topic_title_edit);
		gb_topic_title_color_rg = (RadioGroup) findViewById(R.id.gb_topic_title_color_rg);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setLayoutParams(gridviewParams);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉选中背景
		picAdapter = new GbTopicPicGvAdapter(GbIssuedTopicActivity.this);
		picAdapter.setList(uploadImageList);
		noScrollgridview.setAdapter(picAdapter);

		// Caps the body editor's height so the picture and emoji panels stay on screen.
		gb_topic_content_edit.setMaxHeight(500);
	
		// Users with permission start typing in the title; everyone else starts in the body, and
		// the title block is hidden.
		if (isComperePermission) {
			topic_compere_ll.setVisibility(View.VISIBLE);
			gb_topic_title_edit.setFocusable(true);
			gb_topic_title_edit.setFocusableInTouchMode(true);
			gb_topic_title_edit.requestFocus();
		}
		else {
			topic_compere_ll.setVisibility(View.GONE);
			gb_topic_content_edit.setFocusable(true);
			gb_topic_content_edit.setFocusableInTouchMode(true);
			gb_topic_content_edit.requestFocus();
		}

		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// A position equal to the list size is the cell one past the last picture; it
				// hides the keyboard and offers camera or album.
				if (position == uploadImageList.size()) {
					hideSoftInputFromWindow(gb_topic_content_edit);
					// 点击图片
					uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext,
							R.layout.upload_picture_popwindow,
							picturePopWindowOnClick);
					uploadPicturePopupWindow.showWindow(findViewById(R.id.gb_topic_ll));

				} else if (position < uploadImageList.size()) {
					// 查看大图
					String path = uploadImageList.get(position);
					// Tapping an existing picture opens the viewer with delete enabled; the viewer
					// reports a deletion back with RESULT_DELETE and the position.
					if (!StringUtil.isEmpty(path)) {
						File file = new File(path);
						if (file != null && file.exists()) {
							Intent intent = new Intent(mContext, ImagesLocalActivity.class);
							intent.putExtra("isDelete", true);
							intent.putExtra("index", position);
							intent.putExtra("imageUrlList", uploadImageList);
							startActivityForResult(intent, 0);
						}
					}
				}
			}
		});

		gb_topic_content_edit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus while the emoji/picture panel is open swaps the panel for the
				// keyboard; any other focus change hides the keyboard.
				if (hasFocus && gb_topic_fb_ll.getVisibility() == View.VISIBLE) {
					showSoftInputFromWindow();
					gb_topic_fb_ll.setVisibility(View.GONE);
				} else {
					// 隐藏软键盘
					hideSoftInputFromWindow(gb_topic_content_edit);
				}
			}
		});

		gb_topic_content_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) gb_topic_content_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(gb_topic_content_edit, InputMethodManager.SHOW_FORCED);
				gb_topic_fb_ll.setVisibility(View.GONE);
			}
		});
		
		gb_topic_title_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager m = (InputMethodManager) gb_topic_content_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(gb_topic_content_edit, InputMethodManager.SHOW_FORCED);
				gb_topic_fb_ll.setVisibility(View.GONE);
			}
		});

		// One watcher type serves both editors because it re-reads both fields on every change.
		gb_topic_title_edit.addTextChangedListener(new TextChangedListener());
		gb_topic_content_edit.addTextChangedListener(new TextChangedListener());
	}

	private void initFaceView() {
		// 表情区域
		faceView = findViewById(R.id.gb_topic_face_view);

		faceViewPager = (ViewPager) findViewById(R.id.gb_topic_face_viewpager);

		gb_topic_page_select = (LinearLayout) findViewById(R.id.gb_topic_page_select);

		// Builds four indicator dots for the face pager, the first one highlighted.
		addPagerIndexView(gb_topic_page_select, 4);
	}

	/**
	 * 设置监听
	 *
	 */
	public void bindListener() {
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		// Publishing stays disabled until TextChangedListener sees valid lengths and turns the
		// button red.
		rightLayout.setClickable(false);
		
		gb_topic_face_iv.setOnClickListener(this);
		gb_topic_pic_iv.setOnClickListener(this);
		topic_type_ll.setOnClickListener(this);
		
		gb_topic_title_color_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button to its colorStrs index, then recolours the title text
				// right away so the user sees the colour that will be sent.
				switch (checkedId) {
				case R.id.gb_topic_color_rb00:
					colorPosition = 0;
					break;
				case R.id.gb_topic_color_rb01:
					colorPosition = 1;
					break;
				case R.id.gb_topic_color_rb02:
					colorPosition = 2;
					break;
				case R.id.gb_topic_color_rb03:
					colorPosition = 3;
					break;
				case R.id.gb_topic_color_rb04:
					colorPosition = 4;
					break;
				case R.id.gb_topic_color_rb05:
					colorPosition = 5;
					break;
				}
				
				String colorStr = colorStrs[colorPosition];
				int color = Color.parseColor(colorStr);
				gb_topic_title_edit.setTextColor(color);
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.gb_issued_topic_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		// Both ids come from the starting intent and are sent with every post; forumId also drives
		// the permission check.
		programId = intent.getStringExtra("programId");
		forumId = intent.getStringExtra("forumId");
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> drr = Bimp.drr;

		// Pictures picked in the album screen arrive through the static Bimp.drr; they are
		// appended here and refreshPathList clears Bimp.drr so the next resume does not add them
		// again.
		for (int i = 0; i < drr.size(); i++) {
			String thumbnailUri = drr.get(i);
			uploadImageList.add(thumbnailUri);
		}
		refreshPathList();

		// Permission is re-checked on every resume, so the title block follows any change made
		// while another screen was in front.
		if (forumId != null) {
			isComperePermission = Util.isForumPermission(mContext, forumId);
		}
		if (isComperePermission) {
			topic_compere_ll.setVisibility(View.VISIBLE);
		}
		else {
			topic_compere_ll.setVisibility(View.GONE);
		}
		// Starts keyboard detection through onLayoutChange.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A photo taken into picFile is passed on by path and uri to the compression screen,
			// whose RESULT_COMPRESSED result is handled below.
			if (requestCode == CAMERA) {
				Bundle bundle = new Bundle();
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);

			} else if (requestCode == SELECT_PHOTO) {
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					Bundle bundle = new Bundle();
					bundle.putString("uri", originalUri.toString());
					Intent intent = new Intent(mContext, CompressPhotoActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				}
			}
		} else if (resultCode == CompressPhotoActivity.RESULT_COMPRESSED) {
			// The compression result is matched by result code alone, so it is handled whatever
			// request code started it.
			picPath = data.getStringExtra("picPath");
			if (picPath != null) {
				uploadImageList.add(picPath);
			}
			refreshPathList();
		} else if (resultCode == ImagesLocalActivity.RESULT_DELETE) {
			// Position 0 is used when the extra is missing; the size check skips removal when the
			// index is out of range for uploadImageList.
			int position = data.getIntExtra("position", 0);
			if (uploadImageList != null && uploadImageList.size() > position) {
				uploadImageList.remove(position);
				// Bimp.recList is indexed in step with uploadImageList: the compressed file at the
				// same position is deleted from disk and its entry removed.
				ImgCompressItem imgCompressItem = Bimp.recList.get(position);
				if (imgCompressItem != null && !StringUtil.isEmpty(imgCompressItem.getPath())) {
					File file = new File(imgCompressItem.getPath());
					if (file.exists()) {
						file.delete();
					}
				}
				Bimp.recList.remove(position);
				refreshPathList();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			// 返回
			finish();
			break;
			
		// 右侧点击
		case R.id.common_title_right:
			// 发表
			hideSoftInputFromWindow(gb_topic_content_edit);
			// Validation runs in this order and stops at the first failure with a toast: title
			// rules (permission only), whitespace-only body, body length, login, then filtered
			// words in the body.
			final String commentContent = gb_topic_content_edit.getText().toString();
			subject = gb_topic_title_edit.getText().toString();
			// The title must be 5 to 20 characters, e.g. a 4-character title fails with the same
			// message as an empty one.
			if (isComperePermission) {
				if (StringUtil.isEmptys(subject)) {
					showToast("标题字数为5-20字");
					return;
				} 
				else if (subject.length() < 5) {
					showToast("标题字数为5-20字");
					return;
				}
				else if (subject.length() > 20) {
					showToast("标题字数为5-20字");
					return;
				}
				else if (commentContent != null) {
					// Runs the title through the word filter; any matched word blocks publishing.
					FilteredResult res = WordFilterUtil.filterText(subject, '*');
					if (res.getBadWords().length() > 0) {
						showToast("提交的内容中包含敏感字符，提交失败。");
						return;
					}
				}
				
				// has_enter stays true only if every character is a space (32) or a newline (10),
				// so "  \n " and "" are both rejected here.
				boolean has_enter = true;
				for (int i = 0; i < subject.length(); i++)
				{
					char c = subject.charAt(i);
					int ascii = (int) c;
					if (ascii != 32 && ascii != 10)
					{
						has_enter = false;
						break;
					}
				}
				if (has_enter)
				{
					showToast("请输入正确的内容");
					return;
				}
			}
			
			
			// The same whitespace-only test for the body; an empty body fails here, before the
			// length check below.
			boolean has_enter = true;
			for (int i = 0; i < commentContent.length(); i++)
			{
				char c = commentContent.charAt(i);
				int ascii = (int) c;
				if (ascii != 32 && ascii != 10)
				{
					has_enter = false;
					break;
				}
			}
			if (has_enter)
			{
				showToast("请输入正确的内容");
				return;
			}
			
			
			// The body must be 5 to 5000 characters.
			if (StringUtil.isEmptys(commentContent)) {
				showToast("正文最少5字");
				return;
			} else if (commentContent.length() < 5) {
				showToast("正文最少5字");
				return;
			}
			else if (commentContent.length() > 5000) {
				showToast("正文不能超过5000字");
				return;
			}

				// Nothing is sent unless the login check passes; the true argument is passed on to
				// LoginUtil.
				if (LoginUtil.isLogin(mContext, true)) {
					if(commentContent!=null){
								WordFilterUtil wordFilterUtil = new WordFilterUtil();
								FilteredResult res = WordFilterUtil.filterText(commentContent, '*');
								if(res.getBadWords().length()>0){
									showToast("提交的内容中包含敏感字符，提交失败。");
									return;
								}
							}	
				ProgressUtil.showProgressDialog(mContext, "发布新帖中。。。", false);
				// Without pictures the post is sent at once; otherwise a background thread waits
				// 500 ms and hands the body to myHandler, which uploads the pictures before
				// sending.
				if (ListUtil.isEmpty(uploadImageList)) {
					sendRequest(commentContent, null, isComperePermission);
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Clears the failure flag so myHandler accepts the upload message
								// of this new attempt.
								has_error = false;
								Thread.sleep(500);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = commentContent;
								myHandler.sendMessage(msg);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}).start();

				}
			}
			break;
		case R.id.gb_topic_type_ll:
			// 类型点击
			leftPopWindow = new LeftPopupWindow(mContext, listener, 0, flag);
			leftPopWindow.showLeftWindow(v, 0);
			
			break;
		case R.id.gb_topic_pic_iv:
			// 图片
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			faceView.setVisibility(View.GONE);
			gb_topic_pic_ll.setVisibility(View.VISIBLE);
			hidenSoft();
			gb_topic_title_edit.clearFocus();
			break;
		case R.id.gb_topic_face_iv:
			// 表情
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			faceView.setVisibility(View.VISIBLE);
			gb_topic_pic_ll.setVisibility(View.GONE);
			hidenSoft();
			gb_topic_title_edit.clearFocus();
			break;
		case R.id.gb_style:
			// Each tap flips isRealName, swaps the icon and briefly shows which mode was chosen.
			if (isRealName) {
				showAnonymousPopWindow(v, "匿名发帖");
				ImageUtil.setImageResource(gbStyle, R.drawable.icon_comment_autonym);
				isRealName = false;
			}
			else {
				showAnonymousPopWindow(v, "取消匿名");
				ImageUtil.setImageResource(gbStyle, R.drawable.icon_comment_anonymity);
				isRealName = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the keyboard only when the input method manager reports itself active.
	 */
	private void hidenSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 输入法打开时关闭
		if (imm.isActive()) {
			hideSoftInputFromWindow(gb_topic_title_edit);
		}
	}
	
	/**
	 * The popup dismisses itself after 500 ms if it is still showing.
	 */
	private void showAnonymousPopWindow(View v, String str) {
		final MyAnonymousPopupWindow popwindow = new MyAnonymousPopupWindow(mContext, str);
		popwindow.showUpWindow(v);
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (popwindow != null && popwindow.isShowing()) {
					popwindow.dismiss();
					popwindow.setFocusAble(false);
				}
			}
		}, 500);
	}
	
	/**
	 * Receives the type choice from LeftPopupWindow: the right option pins the post and the left
	 * option makes it normal.
	 */
	LeftPopupWindow.onViewClickListener listener = new LeftPopupWindow.onViewClickListener() {

		@Override
		public void onRightClick() {
			flag = TOP_FLAG;
		}

		@Override
		public void onMiddleClick() {

		}

		@Override
		public void onLeftClick() {
			flag = NORMAL_FLAG;
		}

		@Override
		public void dismiss() {
		}
	};

	@Override
	public void onBackPressed() {
		// Plays the bottom-out animation when the screen is closed with back.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.override_bottom_out);
	}
	
	/**
	 * Every way of closing the screen deletes the compressed files still listed in Bimp.recList
	 * and empties that list, so unsent pictures do not stay on disk.
	 */
	public void finish() {
		super.finish();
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

	private void refreshPathList() {
		// Clears the album hand-off list, then updates the grid and the picture-count badge, which
		// is hidden at zero.
		Bimp.drr.clear();
		picAdapter.setList(uploadImageList);
		if (uploadImageList.size() > 0) {
			ll_flag.setVisibility(View.VISIBLE);
			tv_flag.setText("" + uploadImageList.size());
		} else {
			ll_flag.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Without an SD card only a toast is shown; otherwise the camera writes to a time-named file
	 * in the cache directory, which is kept in fields for onActivityResult.
	 */
	private void cameraImage() {
		if (!Util.isHasSDcard()) {
			showToast(getString(R.string.ysh_sdcard_message));
		} else {
			File file = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
			picFile = new File(file, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent, CAMERA);
		}
	}

	/**
	 * The album screen gets the current count and a cap of 6; it is started without a result, and
	 * its picks come back through Bimp.drr in onResume.
	 */
	private void selectPhoto() {
		Intent intent = new Intent(mContext, LocalAlbum.class);
		intent.putExtra("selectedSize", "" + uploadImageList.size());
		intent.putExtra("maxSize", 6);
		startActivity(intent);
	}

	/**
	 * Dismisses the source popup before starting the camera or the album.
	 */
	private OnClickListener picturePopWindowOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
			// 拍照
			case R.id.camara_picture:
				cameraImage();
				break;
			// 相册
			case R.id.select_picture:
				selectPhoto();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only page selection matters: it moves the highlight from the previous dot to the new one and
	 * remembers the new index.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setPagerIndex(gb_topic_page_select, vTopAdIndex, arg0);
			vTopAdIndex = arg0;
		}
	}

	/**
	 * Clears the container, adds size dots in the normal image and highlights the first; with size
	 * 0 it only clears.
	 */
	private void addPagerIndexView(ViewGroup viewGroup, int size) {
		viewGroup.removeAllViews();
		if (size > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 8, 0);

			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.drawable.settings_time_normal_1);
				imageView.setLayoutParams(lp);
				viewGroup.addView(imageView);
			}

			((ImageView) viewGroup.getChildAt(0)).setImageResource(R.drawable.news_friend_pop1);
		}
	}

	/**
	 * The old dot is reset only if its index is still within the child count.
	 */
	private void setPagerIndex(ViewGroup viewGroup, int vIndex, int position) {
		((ImageView) viewGroup.getChildAt(position)).setImageResource(R.drawable.news_friend_pop1);
		if (vIndex < viewGroup.getChildCount()) {
			((ImageView) viewGroup.getChildAt(vIndex)).setImageResource(R.drawable.settings_time_normal_1);
		}
	}

	/**
	 * Handles the reply to the post request.
	 */
	private NetHandler newCommonHandler = new NetHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// After the base handling, the publish button is disabled and the progress dialog
			// closed, whether the reply succeeded or failed.
			rightLayout.setClickable(false);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp commonResp = (CommonResp) msg.obj;
				String msgSatr = commonResp.getMsg();
				showToast(msgSatr);
				// On success the compressed files are deleted, result 1002 is set for the caller
				// and the screen closes.
				if (!ListUtil.isEmpty(Bimp.recList)) {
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

				setResult(1002);
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	/**
	 * 请求是否成功标志
	 */
	private boolean has_error = false;
	/**
	 * Message 1 uploads the pictures and then sends the post with the returned ids; message 200
	 * marks a failure. While has_error is true, every message is ignored until the next publish
	 * attempt resets it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!has_error) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null && msg.obj instanceof String) {
						final String commentContent = (String) msg.obj;
						
						// The uploader receives both Bimp.recList and uploadImageList and calls
						// back with the joined image ids or a failure.
						new UpLoadImgUtil(mContext, Bimp.recList, uploadImageList, 2, new UpLoadImgUtil.UploadListerner() {

							@Override
							public void upload(String bcImgIds) {
								sendRequest(commentContent, bcImgIds, isComperePermission);
							}
							
							@Override
							public void onfail() {
								// On upload failure the progress dialog closes, the publish button
								// becomes tappable again, and the failure flag is set through
								// message 200.
								ProgressUtil.dismissProgressDialog();
								rightLayout.setClickable(true);
								myHandler.sendEmptyMessage(200);
							}
						}).uploadMultiAvatarFile();
					}
					break;
				case 200:
					has_error = true;
					break;
				}
			}
		};
	};

	/**
	 * Filled in onCreate; until then keyHeight is 0.
	 */
	private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//软件盘弹起后所占高度阀值

	/**
	 * Compares the root view's old and new bottom edge: a drop of more than keyHeight means the
	 * keyboard opened, a rise of more than keyHeight means it closed, and any zero value is
	 * ignored.
	 */
	@Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
    	if(oldBottom!=0&&bottom!=0&&oldBottom - bottom > keyHeight){
            //软键盘弹开
    		keybroad_flag = true;
    		// With the keyboard open, the body shrinks to 3 lines when the title block is shown
    		// and to 8 lines otherwise.
    		if(isComperePermission){
    			gb_topic_content_edit.setMaxLines(3);
    		}else{
    			gb_topic_content_edit.setMaxLines(8);
    		}

        }else if(oldBottom!=0&&bottom!=0&&bottom - oldBottom > keyHeight){
        	//软键盘隐藏
        	keybroad_flag = false;
        	// With the keyboard closed, the line limit is lifted and the body gets back its
        	// minimum height.
        	gb_topic_content_edit.setMaxLines(Integer.MAX_VALUE);
        	gb_topic_content_edit.setMinHeight(500);
        }
    }

	/**
	 * Written by onLayoutChange and read by the delayed task that the anonymity icon's touch
	 * listener posts.
	 */
	private boolean keybroad_flag = false;
	private Runnable keyboardTask;

	/**
	 * Builds the form for bcPost/save and posts it; the reply goes to newCommonHandler.
	 */
	private void sendRequest(String commentContent, String picIds, boolean isComperePermission) {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("programId", programId);
		paramHashMap.put("forumId", forumId);
		// Colour, title and type are added only for users with permission; the title is stripped
		// of leading and trailing line breaks first and is skipped when empty.
		if (isComperePermission) {
			paramHashMap.put("color", colorStrs[colorPosition]);
			if (!StringUtil.isEmpty(subject)) {
				subject = Util.replaceStartLineBreak(Util.replaceEndLineBreak(subject));
				paramHashMap.put("subject", subject);
			}
			paramHashMap.put("isTop", flag);
		}
		// The body is stripped of leading and trailing line breaks and then converted by
		// StringUtil.string2Unicode before sending.
		paramHashMap.put("content", StringUtil.string2Unicode(Util.replaceStartLineBreak(Util.replaceEndLineBreak(commentContent))));
		if (isRealName) {
			isAnonymous = "0";
		}
		else {
			isAnonymous = "1";
		}
		paramHashMap.put("isAnonymous", isAnonymous);
		if (!StringUtil.isEmpty(picIds)) {
			paramHashMap.put("bcImgIds", picIds);
		}
		
		// picIds is null when there are no pictures, so bcImgIds is left out of the form.
		HttpRequestUtil.sendHttpPostRequest(mContext, "bcPost/save", paramHashMap, CommonResp.class, newCommonHandler);
	}
	
	/**
	 * Re-checks both editors on every change and switches the publish button between red and
	 * tappable, and grey and disabled.
	 */
	class TextChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String commentContent = gb_topic_content_edit.getText().toString();
			String commentSubiect = gb_topic_title_edit.getText().toString();
			
			boolean has_enter = StringUtil.isEnter(commentContent);
			boolean has_enter2 = StringUtil.isEnter(commentSubiect);
			// With permission, both the title and the body need at least 5 characters and must
			// pass StringUtil.isEnter; without it, only the body is checked.
			if (isComperePermission) {
				if (commentSubiect.length() >= 5 && commentContent.length() >= 5  && !has_enter && !has_enter2) {
					rightTextView.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
					rightLayout.setClickable(true);
				} 
				else {
					rightTextView.setTextColor(mContext.getResources().getColor(R.color.gray_b1b1b1_color));
					rightLayout.setClickable(false);
				}
			}
			else {
				Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+\\]");  
				Matcher matcher = pattern.matcher(commentContent); 
				// 循环查找[face_1]这样的文字 
				while (matcher.find()) {
				    // 当前找到的文字 
				    String faceName = matcher.group();  
				}
				if (commentContent.length() >= 5  && !has_enter) {
					rightTextView.setTextColor(mContext.getResources().getColor(R.color.red_d7010d_color));
					rightLayout.setClickable(true);
				} 
				else {
					rightTextView.setTextColor(mContext.getResources().getColor(R.color.gray_b1b1b1_color));
					rightLayout.setClickable(false);
				}
			}
		}
	}
}
