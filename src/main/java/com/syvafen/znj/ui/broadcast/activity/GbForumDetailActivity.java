/*
 * Loads one forum post and its comments through FmRequest, then shows them as a pull-to-refresh
 * list under a header that carries the author, the body, images or video, or a playback card for
 * type 3 posts. The user can like, recommend, delete and share the post, change the comment sort
 * order, and post comments. A comment can be top-level or a reply to another comment, and can
 * carry text, face icons and up to six images. detailItem and commentList hold the server data.
 * sendType, commentId and position describe the pending reply, and lastId, limitType and
 * commentFlag steer the next comment-page request. Broadcasts in both directions keep comment
 * status, likes, login, rewards and playback in step with other screens.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ImagesLocalActivity;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.brower.utils.Constants;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.sub.FmRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.LiveSeekTimerTask;
import com.syvafen.znj.ui.broadcast.LiveStopTimerTask;
import com.syvafen.znj.ui.broadcast.MediaPlayerManager;
import com.syvafen.znj.ui.broadcast.adapter.GbForumCardCommetAdapter;
import com.syvafen.znj.ui.broadcast.adapter.GbTopicPicGvAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCardDetailItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.ui.database.ZnjDataHelper;
import com.syvafen.znj.ui.filter.FilteredResult;
import com.syvafen.znj.ui.filter.WordFilterUtil;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.reward.MyReward;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.ui.video.VideoActivity;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbAddImgUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.ImageUtil;
import com.syvafen.znj.util.ImgCompressItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ServiceUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.UpLoadImgUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.GbCopyPopupWindow;
import com.syvafen.znj.widget.LeftPopupWindow;
import com.syvafen.znj.widget.MyImageView;
import com.syvafen.znj.widget.MySortPopupWindow;
import com.syvafen.znj.widget.MyTextView;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.UploadPicturePopupWindow;
import com.syvafen.znj.widget.view.ActionSheet;
import com.syvafen.znj.widget.view.ActionSheet.OnActionSheetSelected;
import com.syvafen.znj.widget.view.JustifyTextView;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshBase.OnRefreshListener2;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电台帖子详情
 */
public class GbForumDetailActivity extends GbPlayBaseActivity implements
		OnClickListener, OnActionSheetSelected, OnCancelListener,
		SensorEventListener, OnLayoutChangeListener {
	/**
	 * 新增回复接收器
	 */
	public final static String ADD_FLAG = "add_flag";

	/**
	 * 删除回复接收器
	 */
	public final static String DELETE_FLAG = "delete_flag";
	/**
	 * 点赞接收器
	 */
	public final static String ZAN_FALG = "zan_flag";

	/**
	 * 删除主帖接收器
	 */
	public final static String DELETE_FORUM_FALG = "delete_forum_flag";

	/**
	 * 广播详情接收器
	 */
	public final static String GB_DETAIL_RECEIVER = "com.syvafen.znj.GB_DETAIL_RECEIVER";

	/**
	 * Broadcast action for status changes on a top-level comment; ReceiverBrocast copies the
	 * intent's status onto the comment whose floor matches the intent's floor.
	 */
	public static String DELETE_PARENT_FLAG = "refresh_parent_flag";

	/**
	 * Broadcast action for status changes on a second-level reply; the intent's position string
	 * indexes the child list of the comment whose floor matches.
	 */
	public static String DELETE_CHILD_FLAG = "refresh_child_flag";

	/**
	 * Request code for picking a photo; onActivityResult hands the returned URI to
	 * CompressPhotoActivity.
	 */
	private static final int SELECT_PHOTO = 3;

	/**
	 * Request code for the camera capture started by cameraImage; the photo is written to picFile.
	 */
	private static final int CAMERA = 1;

	/**
	 * Upper bound on attached images, passed to the album picker together with the number already
	 * chosen.
	 */
	private static final int MAXSIZE = 6;

	private PullToRefreshListView refreshListView;

	private ListView listView;

	private ImageView topic_detail_zan_btn_iv, iv_play;

	private LinearLayout.LayoutParams gridviewParams;

	private GbForumCardCommetAdapter commentAdapter;

	private String postId;

	/**
	 * Post type, read from the launch intent and then from the detail response; 3 selects the
	 * playback-card header and the audio setup.
	 */
	private int type;

	private TextView visible_flag, tv_menu_item_text, tv_assess_count,
			tv_zan_count, tv_flag_2, tv_flag;

	/**
	 * Current list header; pull-down and re-sort remove it so that refreshUI inflates a new one.
	 */
	private View headerView;

	private FmRequest fmRequest;

	/**
	 * Comments shown in the list. The adapter is given this same list, so each clear or add here
	 * is followed by notifyDataSetChanged. Detail reloads append to it, so callers clear it before
	 * reloading.
	 */
	private ArrayList<GbCommentItem> commentList = new ArrayList<GbCommentItem>();

	private GbCardDetailItem detailItem;

	/**
	 * Chooses how sendCommentListRequest merges a page: 2 after the user posted a top-level
	 * comment (the count is raised and the sort order respected), any other value simply appends.
	 */
	private int commentFlag = -1;

	/**
	 * Id of the comment being replied to while sendType is 2; cleared after a successful post.
	 */
	private String commentId;

	private LinearLayout gb_topic_add_ll, gb_topic_pic_ll;

	ActionSheet actionSheet;

	private ReceiverBrocast receiverBrocast;

	private MediaPlayerBroadcastReceiver mMediaPlayerReceiver;

	/**
	 * Set by onLayoutChange when the root view shrinks by more than keyHeight, and cleared when it
	 * grows by that much.
	 */
	private boolean keybroad_flag = false;

	/**
	 * Id of the comment last targeted for a reply, used to drop pending text and images when the
	 * user switches to another comment.
	 */
	private String oldId = "";

	private ImageView menu_item_iv;

	private ImageView common_title_arrow;

	/**
	 * Paging direction sent with the comment-list request: "2" when paging from the last loaded
	 * comment, "1" when paging from the first; starts empty.
	 */
	private String limitType = "";

	/**
	 * Kind of comment the send button posts: 0 means none pending, 1 a reply to the post itself, 2
	 * a reply to the comment at position.
	 */
	private int sendType = 0;

	/**
	 * Index in commentList of the comment being replied to; -1 when there is none.
	 */
	private int position = -1;

	private String isAnonymous;

	private LinearLayout topic_detail_pl_content_ll, linearPlayback,
			ll_one, ll_anonymity, ll_flag, ll_flag2;

	private EditText gb_topic_et_reply;

	private RelativeLayout gb_topic_face_view;

	private View activityRootView;

	private GridView noScrollgridview;

	/**
	 * Camera/album chooser, created anew each time it is opened.
	 */
	private UploadPicturePopupWindow uploadPicturePopupWindow;

	private ViewPager gb_topic_face_viewpager;

	private LinearLayout gb_topic_page_select;

	/**
	 * Page index of the face pager whose indicator dot is currently highlighted.
	 */
	private int vTopAdIndex = 0;

	private GbTopicPicGvAdapter picAdapter;

	/**
	 * Local paths of the images attached to the pending comment. It is shared with the grid
	 * adapter and kept index-aligned with Bimp.recList so that a deletion removes the same entry
	 * from both.
	 */
	private ArrayList<String> uploadImageList = new ArrayList<String>();

	private File picFile;

	private Uri picFileUri;

	/**
	 * Playback address of a type 3 post; it stays null until the detail response arrives, and the
	 * play button checks for that.
	 */
	private String playUrl = null;

	/**
	 * Comment id used as the paging anchor for the next list request.
	 */
	private String lastId = "";

	/**
	 * Comment sort order, 0 ascending or 1 descending by date, stored per post through
	 * ZnjDataHelper.
	 */
	private int isDescByDate = 0;

	private LinearLayout gb_topic_fb_ll;

	private String titleStr;

	private LeftPopupWindow leftPopupWindow;

	/**
	 * Set when an image upload fails so that queued handler messages are ignored; each send resets
	 * it.
	 */
	private boolean has_error = false;

	private int screenHeight = 0;

	/**
	 * A third of the screen height; a root-view height change larger than this counts as the
	 * keyboard opening or closing.
	 */
	private int keyHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request helper must exist before sendForumDetailRequest runs below.
		fmRequest = new FmRequest();
		// Uses the face pager and reply field bound in initKeyBroad, so those views must already
		// be assigned here.
		GbForumFaceUtil.initFaceViewPager(this, gb_topic_face_viewpager,
				gb_topic_et_reply, new GuidePageChangeListener());
		// Starts the detail load; the header, the comments and the playback setup all follow from
		// its callback.
		sendForumDetailRequest();
		initMediaPlayerManager();
		actionSheet = new ActionSheet();
		// 注册接收器
		regiseterReceiver();
		// Example: a 1920-pixel display gives keyHeight 640, so only height changes above 640
		// pixels count as the keyboard.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
		// Animation start and stop broadcasts go to a separate receiver, which onDestroy
		// unregisters.
		receiver = new AnimationChangedReceiver1();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.znj.animation.start");
		filter.addAction("com.znj.animation.stop");
		this.registerReceiver(receiver, filter);
	}

	private void regiseterReceiver() {
		// 注册一个接收广播
		receiverBrocast = new ReceiverBrocast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DELETE_PARENT_FLAG);
		filter.addAction(DELETE_CHILD_FLAG);
		filter.addAction(GB_DETAIL_RECEIVER);
		filter.addAction("com.znj.login");
		filter.addAction(Constants.ACTION_REWARD_DO);
		registerReceiver(receiverBrocast, filter);
	}

	private void sendForumDetailRequest() {
		// The progress dialog opened here is closed in onFinish whether the request succeeds or
		// fails.
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));
		// Fetches the post with its first comments in the current sort order. On success the
		// result becomes detailItem and refreshUI rebuilds the header and list. For type 3 posts
		// the play URL is kept, the player receiver is registered when that URL is already the
		// loaded song, and a Song for it is appended to songList.
		fmRequest.getGbForumDetail(postId, isDescByDate,
				new JsonCallback<GbCardDetailItem>() {
					@Override
					protected void onSuccess(GbCardDetailItem result) {
						super.onSuccess(result);
						if (result != null) {
							detailItem = result;
							if (!StringUtil.isEmpty(detailItem.getType())) {
								// parseInt throws on a non-numeric type string.
								type = Integer.parseInt(detailItem.getType());
							}
							titleStr = detailItem.getForumName();
							refreshUI();
							if (type == 3) {
								playUrl = detailItem.getUrl();
								if (isEqualsMp3Url(playUrl)) {
									intiPlayerReceiver();
								}
								Song song = new Song();
								song.setNetUrl(detailItem.getUrl());
								song.setId(33);
								song.setCategoryTitle(detailItem.getSubject());
								song.setName("广电猫猫");
								songList.add(song);
							}
						}
					}

					@Override
					protected void onFinish() {
						super.onFinish();
						ProgressUtil.dismissProgressDialog();
						// Ends any pull-to-refresh gesture, since pull-down also lands here.
						refreshListView.onRefreshComplete();
					}

					@Override
					protected void onError(int code, String errorMsg) {
						super.onError(code, errorMsg);
						showToast(errorMsg);
					}
				});
	}

	/**
	 * 初始化播放器对象并绑定服务
	 */
	public void initMediaPlayerManager() {
		// Creates and binds the player service only once; later calls find the manager already set
		// and do nothing.
		if (mMediaPlayerManager == null) {
			mMediaPlayerManager = new MediaPlayerManager(this);
			mMediaPlayerManager.startAndBindService();
		}
	}

	public void intiPlayerReceiver() {
		// Registers the player-status receiver at most once. On TIRAMISU and later it is
		// registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it.
		if (mMediaPlayerReceiver == null) {
			mMediaPlayerReceiver = new MediaPlayerBroadcastReceiver();
			IntentFilter ifilter = new IntentFilter(
					"com.syvafen.qingningfm.service.music.brocast");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.registerReceiver(mMediaPlayerReceiver, ifilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				this.registerReceiver(mMediaPlayerReceiver, ifilter);
			}
		}
	}

	private void refreshUI() {
		// isPraise "0" shows the unliked icon and "1" the liked one; any other value leaves the
		// icon unchanged.
		String isPraise = detailItem.getIsPraise();
		if (!StringUtil.isEmpty(isPraise)) {

			if (isPraise.equals("0")) {
				ImageUtil.setImageResource(topic_detail_zan_btn_iv,
						R.drawable.gb_topic_tozan_nor);
			} else if (isPraise.equals("1")) {
				ImageUtil.setImageResource(topic_detail_zan_btn_iv,
						R.drawable.gb_topic_tozan_sel);
			}
		}
		// The header is added only when the list reports exactly one header. Pull-down and re-sort
		// remove the old header first, so each reload builds a fresh header from the new
		// detailItem.
		if (listView.getHeaderViewsCount() == 1) {
			headerView = getHeaderView();
			listView.addHeaderView(headerView);
		}
		if (detailItem.getBcCommentList() != null) {
			// Appends rather than replaces, so every reload path clears commentList first to avoid
			// duplicates.
			commentList.addAll(detailItem.getBcCommentList());
		}
		refresh();
		tv_assess_count.setText("评论  " + detailItem.getCommentNum());
		tv_zan_count.setText("赞  " + detailItem.getPraiseNum());
		// The adapter receives the post and forum ids it needs for its own reply and delete
		// actions.
		commentAdapter.setPostId(postId);
		commentAdapter.setForumId(detailItem.getForumId());
		commentAdapter.setList(commentList);
		commentAdapter.notifyDataSetChanged();
	}

	private void refresh() {
		// Picks the notice under the header. Example: commentNum "0" with no comments shows the
		// no-comment text; commentNum "4", seeLevel "1" and an empty list shows the
		// restricted-visibility text; the same case with comments present hides the notice and
		// shows linearPlayback. linearPlayback and visible_flag come from getHeaderView, so the
		// header must already exist.
		linearPlayback.setVisibility(View.GONE);
		String seeLevel = detailItem.getSeeLevel();
		int num = 0;
		String commentNum = detailItem.getCommentNum();
		if (!StringUtil.isEmpty(commentNum)) {
			// parseInt throws on a non-numeric count; an empty count is treated as zero.
			num = Integer.parseInt(commentNum);
		}
		if (num == 0) {
			visible_flag.setVisibility(View.VISIBLE);
			visible_flag.setText("还没有人评论");
			// Comments already in the list hide the notice even when the count says zero.
			if (!ListUtil.isEmpty(detailItem.getBcCommentList())) {
				visible_flag.setVisibility(View.GONE);
			}
		} else {
			// An empty or "0" seeLevel always hides the notice when there are comments.
			if (StringUtil.isEmpty(seeLevel) || seeLevel.equals("0")) {
				visible_flag.setVisibility(View.GONE);
			} else if (seeLevel.equals("1")) {
				if (detailItem.getBcCommentList() == null
						|| detailItem.getBcCommentList().size() == 0) {
					visible_flag.setVisibility(View.VISIBLE);
					visible_flag.setText("该回复限本人及主持人可见");
				} else {
					visible_flag.setVisibility(View.GONE);
					linearPlayback.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered only if it was created; the player receiver exists only
		// after intiPlayerReceiver ran.
		if (mMediaPlayerReceiver != null) {
			this.unregisterReceiver(mMediaPlayerReceiver);
		}
		// Unbinds the player only when the play-page flag is 1, the value this screen's player
		// receiver and play button set.
		if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1
				&& mMediaPlayerManager != null) {
			mMediaPlayerManager.unbindService();
		}
		if (receiverBrocast != null) {
			this.unregisterReceiver(receiverBrocast);
		}
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	private void initGridViewUI() {
		// Binds the attachment grid to uploadImageList. Deleting an image in ImagesLocalActivity
		// returns RESULT_DELETE, which onActivityResult handles.
		noScrollgridview.setLayoutParams(gridviewParams);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picAdapter = new GbTopicPicGvAdapter(this);
		picAdapter.setList(uploadImageList);
		noScrollgridview.setAdapter(picAdapter);

		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with two images, a tap on position 2 opens the camera/album popup, and
				// a tap on 0 or 1 opens that image with deletion allowed.
				if (position == uploadImageList.size()) {
					hidenSoft();
					uploadPicturePopupWindow = new UploadPicturePopupWindow(
							mContext, R.layout.upload_picture_popwindow,
							picturePopWindowOnClick);
					uploadPicturePopupWindow
							.showWindow(findViewById(R.id.gb_topic_ll));
				} else if (position < uploadImageList.size()) {
					String path = uploadImageList.get(position);
					if (!StringUtil.isEmpty(path)) {
						File file = new File(path);
						// The preview opens only when the file still exists on disk.
						if (file != null && file.exists()) {
							Intent intent = new Intent(mContext,
									ImagesLocalActivity.class);
							intent.putExtra("isDelete", true);
							intent.putExtra("index", position);
							intent.putExtra("imageUrlList", uploadImageList);
							startActivityForResult(intent, 0);
						}
					}
				}

			}
		});
	}

	@Override
	public void initViews() {
		// The sort popup is created first because the title click listener and the dismiss hook
		// below both use it.
		mySortPopup = new MySortPopupWindow(mContext, sortListener);
		// 标题栏初始化
		initCommonTitle(this, "话题", false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		}, false, null, false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionSheet != null) {
					actionSheet
							.showSheet(GbForumDetailActivity.this,
									GbForumDetailActivity.this,
									GbForumDetailActivity.this)
							.setCanceledOnTouchOutside(true);
				}

			}
		});

		TextView common_title_center_text = (TextView) findViewById(R.id.common_title_center_text);
		common_title_arrow = (ImageView) findViewById(R.id.common_title_arrow);
		common_title_center_text.setPadding(0, 0,
				Util.dpToPixel(mContext, 30), 0);
		common_title_arrow.setVisibility(View.VISIBLE);
		common_title_center_text_fl = (FrameLayout) this
				.findViewById(R.id.common_title_center_text_fl);
		common_title_center_text_fl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Syncs the popup's checked item with the current order before it is shown.
				mySortPopup.updateUI(isDescByDate);
				mySortPopup.showDownCenterWindow(common_title_center_text_fl);
				if (mySortPopup.isShowing()) {
					common_title_arrow
							.setImageResource(R.drawable.gb_arrowtop_icon);
				}
			}
		});

		// The arrow flips back down whenever the sort popup closes, however it was dismissed.
		if (this.mySortPopup.popupWindow != null) {
			mySortPopup.popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							common_title_arrow
									.setImageResource(R.drawable.gb_arrowdown_icon);
						}
					});
		}

		refreshListView = (PullToRefreshListView) findViewById(R.id.comments_listview);
		refreshListView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down discards the loaded comments and the header and reloads the whole
				// post, so refreshUI rebuilds both.
				if (commentList.size() > 0) {
					commentList.clear();
				}
				commentAdapter.notifyDataSetChanged();
				listView.removeHeaderView(headerView);
				sendForumDetailRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up pages after the last loaded comment: lastId becomes its id and limitType
				// "2". If the list is empty or that id is blank, the earlier anchor values are
				// sent unchanged.
				commentFlag = 1;
				if (commentList.size() > 0) {
					if (commentList.get(commentList.size() - 1) != null
							&& !StringUtil.isEmpty(commentList
									.get(commentList.size() - 1).getCommentId())) {
						lastId = commentList.get(commentList.size() - 1)
								.getCommentId();
						limitType = "2";
					}
				}
				sendCommentListRequest();
			}
		});

		listView = refreshListView.getRefreshableView();
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Remembers the scroll offset when scrolling stops; opening the post reply box
				// scrolls back to it.
				if (scrollState == SCROLL_STATE_IDLE) {
					scrolledX = listView.getScrollX();
					scrolledY = listView.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// Binds the input views first; initGridViewUI below needs the grid view found there.
		initKeyBroad();

		gridviewParams = Util.getMatchParams(this);

		initGridViewUI();

		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list while the input panel is open cancels the pending reply
				// (sendType 0) and collapses the panel; returning false lets the list still
				// scroll.
				if (topic_detail_pl_content_ll.getVisibility() == View.VISIBLE) {
					sendType = 0;
					refreshAddUI();
				}

				return false;
			}
		});
		gb_topic_et_reply.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Any IME action other than IME_NULL, or a hardware Enter key-down, collapses the
				// input panel back to the comment bar; returning false keeps the default handling.
				if (actionId != EditorInfo.IME_NULL
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					ll_one.setVisibility(View.VISIBLE);
					topic_detail_pl_content_ll.setVisibility(View.GONE);
					gb_topic_fb_ll.setVisibility(View.GONE);
				}
				return false;
			}
		});
		updateUIView();

		// Root view for keyboard detection; onResume attaches the layout listener to it, so it
		// must be bound by then.
		activityRootView = findViewById(R.id.gb_topic_ll);

	}

	private void addPagerIndexView(ViewGroup viewGroup, int size) {
		// Rebuilds the face-pager indicator: removes the old dots, adds size dots with 8-pixel
		// side margins and highlights the first. A size of 0 just empties the group.
		viewGroup.removeAllViews();
		if (size > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 0, 8, 0);
			for (int i = 0; i < size; i++) {
				ImageView child = new ImageView(mContext);
				child.setImageResource(R.drawable.settings_time_normal_1);
				child.setLayoutParams(params);
				viewGroup.addView(child);
			}
			ImageView child = (ImageView) viewGroup.getChildAt(0);
			child.setImageResource(R.drawable.news_friend_pop1);
		}
	}

	private void sendCommentListRequest() {
		// Requests up to "10" comments around lastId in the current order, in the direction given
		// by limitType, filtered by commentId.
		fmRequest.getGbForumCommentList(postId, "2", isDescByDate, "10",
				commentId, lastId, limitType,
				new JsonCallback<List<GbCommentItem>>() {
					@Override
					protected void onSuccess(List<GbCommentItem> result) {
						super.onSuccess(result);
						if (!ListUtil.isEmpty(result)) {
							int size = result.size();
							// After the user's own post the new items are counted into commentNum
							// and merged by sort order: ascending appends them, descending puts
							// them in front, so [A, B] with [C] becomes [C, A, B].
							if (commentFlag == 2) {
								String commentNum = detailItem.getCommentNum();
								if (!StringUtil.isEmpty(commentNum)) {
									int parseInt = Integer.parseInt(commentNum);
									// Example: commentNum "7" plus one returned comment gives "8".
									parseInt = parseInt + size;
									detailItem.setCommentNum(parseInt + "");
									tv_assess_count.setText("评论"
											+ detailItem.getCommentNum());
								}
								// 添加数据效果
								if (isDescByDate == 0) {
									commentList.addAll(result);
								} else if (isDescByDate == 1) {
									ArrayList<GbCommentItem> lists = new ArrayList<GbCommentItem>();
									lists.addAll(result);
									lists.addAll(commentList);
									commentList.clear();
									if (lists.size() > 0) {
										commentList.addAll(lists);
									}
								}
							} else {
								commentList.addAll(result);
							}
							// detailItem shares the merged list so that refresh judges visibility
							// from the same comments the adapter shows.
							detailItem.setBcCommentList(commentList);
							refresh();
						} else {
							// An empty page only shows a no-more-content toast; the list is left
							// as it was.
							showToast("没有内容了");
						}
						commentAdapter.notifyDataSetChanged();
					}

					@Override
					protected void onFinish() {
						super.onFinish();
						refreshListView.onRefreshComplete();
					}

					@Override
					protected void onError(int code, String errorMsg) {
						super.onError(code, errorMsg);
						showToast(errorMsg);
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Images picked in LocalAlbum arrive through the shared Bimp.drr list. They are appended
		// here, and refreshPathList clears drr so that a later resume does not add them again.
		List<String> drr = Bimp.drr;
		for (int i = 0; i < drr.size(); i++) {
			String thumbnailUri = drr.get(i);
			uploadImageList.add(thumbnailUri);
			gb_topic_pic_ll.setVisibility(View.VISIBLE);
			gb_topic_add_ll.setVisibility(View.GONE);
		}
		refreshPathList(false);
		// request_flag is set by the like button. After a login the post is reloaded once so that
		// the like state matches the account.
		if (LoginUtil.isLogin(this, false) && request_flag) {
			commentList.clear();
			commentAdapter.notifyDataSetChanged();
			sendForumDetailRequest();
			request_flag = false;
		}

		// Root-view layout changes feed the keyboard detection in onLayoutChange.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and album results both go through CompressPhotoActivity under request 1000. Its
		// compressed path comes back as RESULT_COMPRESSED and is appended to the attachments.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA) {// 照相
				Bundle bundle = new Bundle();
				// picFile and picFileUri were set by cameraImage just before the capture started.
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext,
						CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);

			} else if (requestCode == SELECT_PHOTO) {
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri

					Bundle bundle = new Bundle();
					bundle.putString("uri", originalUri.toString());
					Intent intent = new Intent(mContext,
							CompressPhotoActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				}

			}

		} else if (resultCode == CompressPhotoActivity.RESULT_COMPRESSED) {
			String picPath = data.getStringExtra("picPath");
			if (picPath != null) {
				uploadImageList.add(picPath);
			}
			refreshPathList(false);
		} else if (resultCode == ImagesLocalActivity.RESULT_DELETE) {
			// Removes the same index from uploadImageList and Bimp.recList and deletes the
			// compressed file, which relies on both lists being in the same order. A position past
			// the end of uploadImageList is ignored.
			int position = data.getIntExtra("position", 0);
			if (uploadImageList != null && uploadImageList.size() > position) {
				uploadImageList.remove(position);
				ImgCompressItem imgCompressItem = Bimp.recList.get(position);
				if (imgCompressItem != null
						&& !StringUtil.isEmpty(imgCompressItem.getPath())) {
					File file = new File(imgCompressItem.getPath());
					if (file.exists()) {
						file.delete();
					}
				}
				Bimp.recList.remove(position);
				refreshPathList(true);
			}
		}
	}

	private void initKeyBroad() {
		// Binds the comment bar, input panel, face pager, image grid and anonymity toggle, and
		// routes their clicks to onClick.
		ll_one = (LinearLayout) findViewById(R.id.topic_detail_comment_ll);
		findViewById(R.id.gb_pb_comment_btn_ll).setOnClickListener(this);
		topic_detail_zan_btn_iv = (ImageView) findViewById(R.id.topic_detail_zan_btn_iv);
		topic_detail_pl_content_ll = (LinearLayout) findViewById(R.id.topic_detail_pl_content_ll);
		gb_topic_et_reply = (EditText) findViewById(R.id.gb_topic_et_reply);
		gb_topic_fb_ll = (LinearLayout) findViewById(R.id.gb_topic_fb_ll);
		gb_topic_face_view = (RelativeLayout) findViewById(R.id.gb_topic_face_view);
		gb_topic_pic_ll = (LinearLayout) findViewById(R.id.gb_topic_pic_ll);
		gb_topic_face_viewpager = (ViewPager) findViewById(R.id.gb_topic_face_viewpager);
		gb_topic_page_select = (LinearLayout) findViewById(R.id.gb_topic_page_select);
		// Builds four indicator dots for the face pager.
		addPagerIndexView(gb_topic_page_select, 4);
		noScrollgridview = (GridView) this.findViewById(R.id.noScrollgridview);
		gb_topic_add_ll = (LinearLayout) findViewById(R.id.gb_topic_add_ll);
		ll_anonymity = (LinearLayout) findViewById(R.id.ll_anonymity);
		tv_menu_item_text = (TextView) findViewById(R.id.menu_item_text);
		tv_menu_item_text = (TextView) findViewById(R.id.menu_item_text);
		menu_item_iv = (ImageView) findViewById(R.id.menu_item_iv);

		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);
		ll_flag2 = (LinearLayout) findViewById(R.id.ll_flag2);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		tv_flag_2 = (TextView) findViewById(R.id.tv_flag2);

		findViewById(R.id.gb_topic_add_icon).setOnClickListener(this);
		findViewById(R.id.ll_pic).setOnClickListener(this);
		ll_anonymity.setOnClickListener(this);
		topic_detail_zan_btn_iv.setOnClickListener(this);
		findViewById(R.id.gb_topic_face_iv).setOnClickListener(this);
		findViewById(R.id.gb_topic_send_tv).setOnClickListener(this);

		gb_topic_et_reply.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the reply field gains focus with the panel open, the keyboard is shown and
				// the tools panel hidden.
				if (hasFocus
						&& topic_detail_pl_content_ll.getVisibility() == View.VISIBLE) {
					showSoftInputFromWindow();
					gb_topic_fb_ll.setVisibility(View.GONE);
				}

			}
		});

	}

	@Override
	public void bindListener() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.activity_gb_forumdetail;
	}

	@Override
	public void initAdapter() {
		// The adapter's reply and delete buttons call back into BtnClick.
		commentAdapter = new GbForumCardCommetAdapter(this);
		commentAdapter.setPostId(postId);
		listView.setAdapter(commentAdapter);
		commentAdapter.setBtnClick(new BtnClick());
	}

	private void clearPic() {
		// Empties the reply text and, when the picture area has children, the attachment list;
		// refreshPathList then resets the badges either way.
		gb_topic_et_reply.setText("");
		if (gb_topic_pic_ll.getChildCount() > 0) {
			uploadImageList.clear();
			picAdapter.setList(uploadImageList);
		}

		refreshPathList(false);
	}

	/**
	 * 跟新UI 界面显示
	 */
	private void updateUIView() {
		// Player state 3 or 4 shows the pause image and 2 the play image; other states leave the
		// icon, and nothing happens without a manager.
		if (mMediaPlayerManager != null) {
			int state = mMediaPlayerManager.getPlayerState();
			if (state == 3 || state == 4) {
				ImageUtil.setImageResource(iv_play,
						R.drawable.gb_player_replay_pause);
			} else if (state == 2) {
				ImageUtil.setImageResource(iv_play,
						R.drawable.gb_player_replay_play);
			}
		}
	}

	private ImageView ivRecommend;

	/**
	 * Option preselected in the recommend popup; it follows isRec and the last choice made.
	 */
	private int checkFlag = 0;

	/**
	 * Recommend menu: right sets recType 2 and left sets recType 3, each sent at once; dismissing
	 * the popup refreshes the comment list.
	 */
	LeftPopupWindow.onViewClickListener listener = new LeftPopupWindow.onViewClickListener() {

		@Override
		public void onRightClick() {
			checkFlag = 1;
			recType = 2;
			sendUpdateTypeRequset();
		}

		@Override
		public void onMiddleClick() {
		}

		@Override
		public void onLeftClick() {
			checkFlag = 0;
			recType = 3;
			sendUpdateTypeRequset();
		}

		@Override
		public void dismiss() {
			commentAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Pending action for sendUpdateTypeRequset, 2 or 3, reset to 0 once the response or error
	 * arrives.
	 */
	private int recType = 0;

	/**
	 * 帖子推荐和取消推荐
	 */
	private void sendUpdateTypeRequset() {
		// On success the recommend badge and detailItem.isRec follow the action: "1" after 2, "0"
		// after 3.
		ProgressUtil.showProgressDialog(mContext, getResources().getString(
				R.string.loading));
		fmRequest.updateGbForum(postId, recType, new JsonCallback() {

			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				if (recType == 2) {
					showToast("推荐成功");
					ivRecommend.setVisibility(View.VISIBLE);
					detailItem.setIsRec("1");
				} else if (recType == 3) {
					showToast("操作成功");
					ivRecommend.setVisibility(View.GONE);
					detailItem.setIsRec("0");
				}
				recType = 0;
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
				refreshListView.onRefreshComplete();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				showToast(errorMsg);
				recType = 0;
			}
		});
	}

	private View getHeaderView() {
		// Inflates a fresh header and stores several of its views in fields (linearPlayback,
		// visible_flag, iv_play, both counters, ivRecommend, myReward) that other methods update
		// later, so those fields always point into the newest header.
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_playback_header, null);
		LinearLayout linearOther = (LinearLayout) headerView
				.findViewById(R.id.ll_other);
		LinearLayout linearPlayBack = (LinearLayout) headerView
				.findViewById(R.id.ll_playback);
		linearPlayback = (LinearLayout) headerView
				.findViewById(R.id.ll_visible);
		LinearLayout linearTheme = (LinearLayout) headerView
				.findViewById(R.id.ll_theme);
		MyImageView icon = (MyImageView) headerView.findViewById(R.id.iv_icon);
		MyTextView userName = (MyTextView) headerView.findViewById(R.id.tv_username);
		ImageView live_forum_detail_host_iv = (ImageView) headerView
				.findViewById(R.id.live_forum_detail_host_iv);
		TextView tv_date = (TextView) headerView.findViewById(R.id.tv_date);
		visible_flag = (TextView) headerView.findViewById(R.id.visible_flag);
		TextView tv_viewcount = (TextView) headerView.findViewById(R.id.tv_viewcount);
		LinearLayout ll_arrow = (LinearLayout) headerView
				.findViewById(R.id.ll_arrow);
		ivRecommend = (ImageView) headerView.findViewById(R.id.iv_recommend);

		boolean showRecommend = false;
		// The recommend badge shows only when isRec is exactly "1".
		if (!StringUtil.isEmpty(detailItem.getIsRec()) && detailItem.getIsRec().equals("1")) {
			showRecommend = true;
		}
		if (showRecommend) {
			ivRecommend.setVisibility(View.VISIBLE);
		} else {
			ivRecommend.setVisibility(View.GONE);
		}

		final boolean forumPermission = Util.isForumPermission(mContext,
				detailItem.getForumId());
		// refresh needs linearPlayback and visible_flag, which were just bound above.
		refresh();
		final String isTop = detailItem.getIsTop();

		// The arrow menu shows only when the post is not topped, not type 3, and the user has
		// forum permission. parseInt throws on a non-numeric isTop.
		int top = 0;
		if (!StringUtil.isEmpty(isTop)) {
			top = Integer.parseInt(isTop);
		}
		if (top == 1) {
			ll_arrow.setVisibility(View.GONE);
		} else if (type == 3 || !forumPermission) {
			ll_arrow.setVisibility(View.GONE);
		} else {
			ll_arrow.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.arrow_down).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Preselects the popup from isRec; an empty isRec keeps the previous
							// checkFlag.
							String isRec = detailItem.getIsRec();
							if(!StringUtil.isEmpty(isRec)) {
								checkFlag = Integer.parseInt(isRec);
							}
							leftPopupWindow = new LeftPopupWindow(mContext, listener, 1,
									checkFlag);
							leftPopupWindow.showDownWindow(v);
						}
					});
		}

		ImageView iv_bg = (ImageView) headerView.findViewById(R.id.iv_bg);
		iv_play = (ImageView) headerView.findViewById(R.id.iv_play);
		headerView.findViewById(R.id.iv_play).setOnClickListener(this);
		TextView tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) headerView.findViewById(R.id.tv_time);

		ImageView tvForum = (ImageView) headerView.findViewById(R.id.iv_theme);
		TextView tv_forum_title = (TextView) headerView.findViewById(R.id.tv_forum_title);
		RelativeLayout relVideo = (RelativeLayout) headerView.findViewById(R.id.rel_video);
		ImageView bgIv = (ImageView) headerView.findViewById(R.id.iv_bg1);
		// The video box spans the screen width less 20dp at a 4:3 ratio. Example: 1080 - 60 = 1020
		// px wide and 765 px tall at density 3, with 10dp side margins.
		int width = Util.getScreenWidth(this) - Util.dpToPixel(this, 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
		int dpToPixel = Util.dpToPixel(this, 10);
		params.setMargins(dpToPixel, 0, dpToPixel, 0);
		params.gravity = Gravity.CENTER;
		relVideo.setLayoutParams(params);

		JustifyTextView forum_content = (JustifyTextView) headerView
				.findViewById(R.id.forum_content);
		forum_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Long-press needs a login. Flag 0 goes to the dialog when the user is the author,
				// or has forum permission, and the post is not topped; otherwise flag 3 is sent.
				if (LoginUtil.isLogin(mContext, true) && detailItem != null) {
					int flag = 0;
					if (!StringUtil.isEmpty(detailItem.getUid())
							&& ZNJApplication.getInstance().uid
									.equals(detailItem.getUid())
							&& !isTop.equals("1")) {
						flag = 0;
					} else {
						// 广播列表管理员权限
						boolean forumPermission = Util.isForumPermission(
								mContext, detailItem.getForumId());
						// 广播列表管理员权限（常规）
						if (forumPermission && !isTop.equals("1")) {
							flag = 0;
						} else {
							flag = 3;
						}
					}
					// The menu result is handled by MyViewClick, which copies the text or deletes
					// the post by its id.
					DialogUtil
							.longClickToDo(
									mContext,
									(TextView) v,
									new MyViewClick((TextView) v, detailItem.getPostId() + ""),
									flag,
									1,
									mContext.getResources().getColor(
											R.color.black_f2f2f2_color));
				}
				return false;
			}
		});

		LinearLayout view_container = (LinearLayout) headerView
				.findViewById(R.id.view_container);
		tv_assess_count = (TextView) headerView.findViewById(R.id.tv_assess_count);
		tv_zan_count = (TextView) headerView.findViewById(R.id.tv_zan_count);

		myReward = (MyReward) headerView
				.findViewById(R.id.reward_enter_layout);

		// The reward subject is the post subject or, if that is empty, the first 10 characters of
		// the content.
		String subjectStr;
		if (!StringUtil.isEmpty(detailItem.getSubject())) {
			subjectStr = detailItem.getSubject();
		} else {
			subjectStr = detailItem.getContent();
			if (subjectStr.length() > 10) {
				subjectStr = subjectStr.substring(0, 10);
			}
		}
		RewardBean rewardBean = new RewardBean(detailItem.getUid(),
				detailItem.getUserName(), detailItem.getImgUrl(), subjectStr);
		rewardBean.setType(1);
		rewardBean.setResourceId(postId);
		myReward.setRewardBean(rewardBean);
		// Loads the reward data now; ACTION_REWARD_DO broadcasts run the same request again.
		myReward.sendRequest();

		// The video box starts hidden and is shown only for non-type-3 posts that have a video
		// URL.
		relVideo.setVisibility(View.GONE);

		if (type == 3) {
			linearPlayBack.setVisibility(View.VISIBLE);
			linearOther.setVisibility(View.GONE);
			tv_name.setText(detailItem.getSubject());
			tv_time.setText("("+detailItem.getStartTime() + "~" + detailItem.getEndTime()+")");
			imageLoader.displayImage(detailItem.getProgramLogo(), iv_bg,
					ZNJApplication.getInstance().newsOptions);
		} else {
			linearPlayBack.setVisibility(View.GONE);
			linearOther.setVisibility(View.VISIBLE);
			linearTheme.setVisibility(View.GONE);
			if(!StringUtil.isEmpty(detailItem.getVideoUrl())) {
				relVideo.setVisibility(View.VISIBLE);
				imageLoader.displayImage(detailItem.getVideoImg(), bgIv,
						ZNJApplication.getInstance().newsOptions);
				headerView.findViewById(R.id.iv_video_play).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Before the player opens, any cached live video is stopped along
								// with its seek and stop timers, and a live-change broadcast is
								// sent.
								VideoView mVideoView = ZNJApplication
										.getInstance().getVideoViewCache();
								if (mVideoView != null) {
									mVideoView.stopPlayback();
									LiveSeekTimerTask.getInstance()
											.stopSyncTask();
									LiveStopTimerTask.getInstance()
											.stopSyncTask();
									LiveStopTimerTask.getInstance().isStopRunning = false;
									sendBroadcast(new Intent(
											"com.znj.live.change"));
								}
								ServiceUtil.startService(1);
								Intent bd_intent = new Intent();
								bd_intent.setAction("com.znj.animation.stop");
								sendBroadcast(bd_intent);
								Intent intent = new Intent(mContext,
										VideoActivity.class);
								intent.putExtra("path",
										detailItem.getVideoUrl());
								mContext.startActivity(intent);
							}
						});
			}

			String subject = detailItem.getSubject();

			if (!StringUtil.isEmpty(subject)) {
				linearTheme.setVisibility(View.VISIBLE);
				tv_forum_title.setText(subject);
				String color = detailItem.getColor();
				if (!StringUtil.isEmpty(color)) {
					// Only a seven-character "#RRGGBB" value is parsed; any other form, such as
					// "#FFF" or "red", falls back to black.
					if(color.startsWith("#") && color.length() == 7) {
						tv_forum_title.setTextColor(Color.parseColor(color));
					} else {
						tv_forum_title.setTextColor(mContext.getResources()
								.getColor(R.color.black));
					}
				} else {
					tv_forum_title.setTextColor(mContext.getResources()
							.getColor(R.color.black));
				}
			}

			forum_content.setText(GbForumFaceUtil.setFacePic(mContext,
					detailItem.getContent()));
			// 添加文字和图片
			new GbAddImgUtil(this, view_container, detailItem.getBcImgList()).addView();
		}

		// 自定义控件传入Uid，即可进入对应的个人中心
		userName.setUid(detailItem.getUid());
		userName.setName(detailItem.getUserName());
		userName.setText(detailItem.getUserName());
		// The host badge shows only when isHost is exactly "1"; a null value hides it.
		if("1".equals(detailItem.getIsHost())) {
			live_forum_detail_host_iv.setVisibility(View.VISIBLE);
		} else {
			live_forum_detail_host_iv.setVisibility(View.GONE);
		}
		// createTime is passed in the server's time format and shown down to the second.
		tv_date.setText(TimeUtil.formatPHPTimeNeedSecond(detailItem
				.getCreateTime()));
		tv_viewcount.setText(detailItem.getClickNum());
		icon.setUid(detailItem.getUid());
		icon.setName(detailItem.getUserName());
		imageLoader.displayImage(detailItem.getImgUrl(), icon,
				ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
		tv_assess_count.setText("评论  " + detailItem.getCommentNum());
		tv_zan_count.setText("赞  " + detailItem.getPraiseNum());

		gb_topic_et_reply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return headerView;
	}

	public void toRealDelete(final String postId) {
		final NoticeCancleAndOKDialog dialog;
		dialog = new NoticeCancleAndOKDialog(mContext);
		// Only the dialog's confirm button deletes; dismissing the dialog does nothing.
		dialog.show();
		dialog.setMsg("确认删除吗？");
		dialog.getButton().setText("删除");
		dialog.getButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendDeleteRequest(postId);
			}
		});
	}

	private void sendDeleteRequest(String postId) {
		// The request also needs the forum id, so detailItem must already be loaded.
		fmRequest.deletGbForum(postId, detailItem.getForumId(), new JsonCallback() {
					@Override
					protected void onSuccess(Object result) {
						super.onSuccess(result);

						Intent intent = new Intent();
						intent.setAction(DELETE_FORUM_FALG);
						// Sends the list position from the launching intent (-1 if absent) so the
						// list screen can drop the post.
						intent.putExtra(
								"position",
								getIntent().getIntExtra("position", -1));
						sendBroadcast(intent);
						if (result instanceof CommonResp) {
							CommonResp resp = (CommonResp) result;
							if(resp!=null){
								showToast(resp.getMsg());
							}
						}
						// The screen closes after a successful delete; finish also clears cached
						// images.
						finish();
					}

					@Override
					protected void onError(int code, String errorMsg) {
						super.onError(code, errorMsg);
						showToast(errorMsg);
					}
				});
	}

	@Override
	public void getBundle() {
		// parseInt throws on a non-numeric type extra.
		String stringExtra = getIntent().getStringExtra("type");
		if (!StringUtil.isEmpty(stringExtra)) {
			type = Integer.parseInt(stringExtra);
		}
		postId = getIntent().getStringExtra("postId");
		titleStr = getIntent().getStringExtra("title_name");
		// 排序方式
		String sort = ZnjDataHelper.queryPostSort(postId);
		if (sort != null) {
			isDescByDate = Integer.parseInt(sort);
		} else {
			// 不存在，即插入
			isDescByDate = 0;
			ZnjDataHelper.updateSort(postId, isDescByDate + "");
		}
	}

	/**
	 * 播放点击
	 *
	 * @param playView
	 */
	public void vodPlayClick(ImageView playView) {
		// State 0 and state 5 only show a toast. Otherwise, unless isMobileNetWork stops it,
		// playback toggles and the icon follows the new state: 3 or 4 show the pause image, 2 the
		// play image.
		if (mMediaPlayerManager.getPlayerState() == 0) {
			showToast("没有可播放的资源");
		} else if (mMediaPlayerManager.getPlayerState() == 5) {
			showToast("播放完毕");
		} else {
			if (isMobileNetWork()) {
				return;
			}
			mMediaPlayerManager.pauseOrPlayer();
			int state = mMediaPlayerManager.getPlayerState();
			if (state == 3 || state == 4) {
				ImageUtil.setImageResource(playView, R.drawable.gb_player_pause);
			} else if (state == 2) {
				ImageUtil.setImageResource(playView, R.drawable.gb_player_play);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gb_pb_comment_btn_ll:
			// login
			if (LoginUtil.isLogin(mContext, true)) {
				// sendType 1 marks a reply to the post itself; images chosen for a comment reply
				// (currentType 2) are discarded first.
				sendType = 1;
				if(currentType == 2) {
					clearPic();
				}
				currentType = 1;
				topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
				ll_one.setVisibility(View.GONE);
				gb_topic_fb_ll.setVisibility(View.GONE);
				gb_topic_et_reply.setFocusable(true);
				gb_topic_et_reply.setFocusableInTouchMode(true);
				gb_topic_et_reply.requestFocus();
				gb_topic_et_reply.setHint("回复");
				// Keeps the list at the remembered scroll offset while the keyboard opens.
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				listView.scrollTo(scrolledX, scrolledY);
			}
			break;
		case R.id.topic_detail_zan_btn_iv:
			if (LoginUtil.isLogin(mContext, true) && detailItem != null) {

				/*
				 * 点赞状态 0未点赞 1点赞 点赞接口传参0标识点赞，1表示取消点赞
				 */

				{
					// isPraise is sent as the status, "0" to like and "1" to unlike; empty counts
					// as "0". request_flag makes onResume reload after a login.
					String isPraise = detailItem.getIsPraise();
					String status;
					if (StringUtil.isEmpty(isPraise)) {
						status = "0";
					} else {
						status = isPraise;
					}
					request_flag = true;
					sendZanRequest(v, status);
				}

			}

			break;
		case R.id.gb_topic_add_icon:
			// Plus icon: opens the tools panel with the add row and hides the faces, images and
			// keyboard.
			gb_topic_add_ll.setVisibility(View.VISIBLE);
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			gb_topic_face_view.setVisibility(View.GONE);
			gb_topic_pic_ll.setVisibility(View.GONE);
			hidenSoft();
			gb_topic_et_reply.clearFocus();
			break;
		case R.id.gb_topic_face_iv:
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			gb_topic_face_view.setVisibility(View.VISIBLE);
			gb_topic_pic_ll.setVisibility(View.GONE);
			gb_topic_add_ll.setVisibility(View.GONE);
			hidenSoft();
			gb_topic_et_reply.clearFocus();
			break;
		case R.id.gb_topic_send_tv:
			// Checks in order: blank text, text that StringUtil.isEnter flags, more than 500
			// characters, and filtered words. Each failure shows a toast and stops the send.
			final String string = gb_topic_et_reply.getText().toString();

			if (StringUtil.isEmptys(string)) {
				showToast("评论最少输入1个字");
				break;
			}

			boolean has_enter = StringUtil.isEnter(string);

			if (has_enter) {
				showToast("请输入正确的内容");
				break;
			}

			if (string.length() < 1) {
				showToast("评论最少输入1个字");
				break;
			}

			if (string.length() > 500) {
				showToast("评论不能超过500字");
				break;
			}

			if (null != string) {
				WordFilterUtil filter = new WordFilterUtil();
				FilteredResult res = filter.filterText(string, '*');
				if (res.getBadWords().length() > 0) {
					showToast("提交的内容中包含敏感字符，提交失败。");
					break;
				}
			}

			ProgressUtil.showProgressDialog(mContext, "发表评论中。。。", false);

			// Text-only comments are sent at once. With images, a thread waits 500 ms and posts
			// message 1 with the text to myHandler, which starts the upload and sends the comment
			// with the upload result as picIds.
			if (ListUtil.isEmpty(uploadImageList)) {
				sendAddContentRequest(string, null);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Resets has_error for each send so that an earlier upload failure
							// does not block this one.
							has_error = false;
							Thread.sleep(500);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = string;
							myHandler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			break;

		case R.id.ll_pic:
			// With no images the chooser opens directly; with images the existing attachments are
			// shown instead.
			if (uploadImageList.size() == 0) {
				uploadPicturePopupWindow = new UploadPicturePopupWindow(
						mContext, R.layout.upload_picture_popwindow,
						picturePopWindowOnClick);
				uploadPicturePopupWindow.showWindow(findViewById(R.id.gb_topic_ll));
			} else {
				hidenSoft();
				ll_one.setVisibility(View.GONE);
				gb_topic_fb_ll.setVisibility(View.VISIBLE);
				gb_topic_face_view.setVisibility(View.GONE);
				gb_topic_et_reply.clearFocus();
			}

			gb_topic_pic_ll.setVisibility(View.VISIBLE);
			gb_topic_add_ll.setVisibility(View.GONE);

			break;
		case R.id.ll_anonymity:
			// Toggles anonymity; is_realName true means the comment is posted with isAnonymous
			// "0".
			if (is_realName) {
				menu_item_iv.setImageResource(R.drawable.icon_comment_autonym);
				tv_menu_item_text.setText("退出匿名");
				is_realName = false;
			} else {
				menu_item_iv
						.setImageResource(R.drawable.icon_comment_anonymity);
				tv_menu_item_text.setText("匿名回复");
				is_realName = true;
			}

			gb_topic_add_ll.setVisibility(View.VISIBLE);
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			gb_topic_face_view.setVisibility(View.GONE);
			gb_topic_pic_ll.setVisibility(View.GONE);
			hidenSoft();
			gb_topic_et_reply.clearFocus();
			break;
		case R.id.iv_play:
			// Needs a play URL from the detail response. With play-page flag 2, this page takes
			// over and broadcasts the URL. With flag 1, a URL that is already the loaded song
			// restarts the service, and any other URL is broadcast. Any other flag goes straight
			// to the animation-stop broadcast.
			if (isMobileNetWork()) {
				return;
			}
			if (playUrl == null) {
				showToast("未获取到该帖子回听播放地址");
				return;
			}
			if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 2) {
				GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
				Intent intent = new Intent("com.syvafen.znj.live.broadcastrecevier_vod_back_acton");
				intent.putExtra("playUrl", playUrl);
				mContext.sendBroadcast(intent);
			} else if (GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE == 1) {
				GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
				if (isEqualsMp3Url(playUrl)) {
					ServiceUtil.startService(2);
				} else {
					Intent intent = new Intent("com.syvafen.znj.live.broadcastrecevier_vod_back_acton");
					intent.putExtra("playUrl", playUrl);
					mContext.sendBroadcast(intent);
				}
			}
			Intent intent1 = new Intent();
			intent1.setAction("com.znj.animation.stop");
			sendBroadcast(intent1);

			break;
		}

	}

	public boolean isEqualsMp3Url(String songUrl) {
		// True only when the manager holds a song whose non-empty URL equals songUrl; a null
		// songUrl gives false.
		boolean result = false;
		Song currentSong = mMediaPlayerManager.getSong();
		if (currentSong != null) {
			String mp3Url = currentSong.getNetUrl();
			if (!TextUtils.isEmpty(mp3Url)) {
				if (mp3Url.equals(songUrl)) {
					result = true;
				}
			}
		}
		return result;
	}

	private void hidenSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method manager reports itself active.
		if (imm.isActive()) {
			hideSoftInputFromWindow(gb_topic_et_reply);
		}
	}

	/**
	 * Runs on the main thread. Message 1 carries the comment text and uploads the attachments; on
	 * failure the dialog is closed and message 200 sets has_error, so later messages are ignored
	 * until the next send resets it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!has_error) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null && msg.obj instanceof String) {
						final String commentContent = (String) msg.obj;
						new UpLoadImgUtil(mContext, Bimp.recList,
								uploadImageList, 2,
								new UpLoadImgUtil.UploadListerner() {
									@Override
									public void upload(String avatarUrl) {
										sendAddContentRequest(commentContent,
												avatarUrl);
									}

									@Override
									public void onfail() {
										ProgressUtil.dismissProgressDialog();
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

		}
	};

	/**
	 * 设置指示器
	 *
	 * @param viewGroup
	 * @param vIndex
	 * @param position
	 */
	private void setPagerIndex(ViewGroup viewGroup, int vIndex, int position) {
		// Highlights the dot at position and, when vIndex is a valid child, dims the old one; for
		// example, moving from page 0 to page 2 lights dot 2 and dims dot 0.
		ImageView imageViewPosition = (ImageView) viewGroup.getChildAt(position);
		imageViewPosition.setImageResource(R.drawable.news_friend_pop1);
		if (vIndex < viewGroup.getChildCount()) {
			ImageView imageViewVindex = (ImageView) viewGroup.getChildAt(vIndex);
			imageViewVindex.setImageResource(R.drawable.settings_time_normal_1);
		}
	}

	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The old index is used before it is replaced by the new page.
			setPagerIndex(gb_topic_page_select, vTopAdIndex, arg0);
			vTopAdIndex = arg0;
		}

	}

	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the popup, then starts camera capture or album selection.
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.camara_picture:
				cameraImage();
				break;
			case R.id.select_picture:
				selectPhoto();
				break;
			}
		}
	};

	private void cameraImage() {
		// Needs external storage. The photo goes to a time-named file in the cache directory, and
		// onActivityResult passes its path and URI on to compression.
		if (!Util.isHasSDcard()) {
			showToast(getString(R.string.ysh_sdcard_message));
			return;
		} else {
			File file = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
			picFile = new File(file, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			this.startActivityForResult(intent, CAMERA);
		}
	}

	private void selectPhoto() {
		// The album is started without a result; its picks come back through Bimp.drr and are read
		// in onResume. The current count and MAXSIZE go with it.
		Intent intent = new Intent(mContext, LocalAlbum.class);
		intent.putExtra("selectedSize", uploadImageList.size() + "");
		intent.putExtra("maxSize", MAXSIZE);
		startActivity(intent);
	}

	@Override
	public void finish() {
		// Leaving the screen deletes each compressed file listed in the shared static Bimp.recList
		// and then empties the list.
		super.finish();
		// 清空缓存的图片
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

	private void refreshPathList(boolean is_delete) {
		// Clears Bimp.drr once its entries are copied, hands the list to the grid and shows the
		// image count on both badges, hiding them at zero.
		Bimp.drr.clear();
		picAdapter.setList(uploadImageList);
		if (uploadImageList.size() > 0) {
			ll_flag.setVisibility(View.VISIBLE);
			tv_flag.setText(uploadImageList.size() + "");

			ll_flag2.setVisibility(View.VISIBLE);
			tv_flag_2.setText(uploadImageList.size() + "");

		} else {
			ll_flag.setVisibility(View.GONE);
			ll_flag2.setVisibility(View.GONE);
		}
	}

	/**
	 * 点赞
	 */
	private void sendZanRequest(View v, final String status) {
		// Status "0" likes: the icon is selected, the count rises by one ("12" to "13") and
		// isPraise becomes "1". Status "1" unlikes: the count drops by one but not below zero, and
		// isPraise becomes "0". Counts change only when praiseNum is non-empty.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading),
				false);
		fmRequest.updateGbForumZan(postId, status, new JsonCallback() {

			@Override
			protected void onSuccess(Object result) {
				super.onSuccess(result);
				String str = "";
				if (result != null) {
					String praiseNum = detailItem.getPraiseNum();
					if (status.equals("0")) {
						str = "点赞成功";
						ImageUtil.setImageResource(topic_detail_zan_btn_iv,
								R.drawable.gb_topic_tozan_sel);
						if (!StringUtil.isEmpty(praiseNum)) {
							int parseInt = Integer.parseInt(praiseNum) + 1;
							detailItem.setPraiseNum(parseInt + "");
							tv_zan_count.setText("赞 "
									+ detailItem.getPraiseNum());
							detailItem.setIsPraise("1");
						}
					} else if (status.equals("1")) {
						str = "取消点赞成功";
						ImageUtil.setImageResource(topic_detail_zan_btn_iv,
								R.drawable.gb_topic_tozan_nor);
						if (!StringUtil.isEmpty(praiseNum)) {
							int parseInt = Integer.parseInt(praiseNum);
							if (parseInt > 0) {
								parseInt = parseInt - 1;
							}
							detailItem.setPraiseNum(parseInt + "");
							tv_zan_count.setText("赞 "
									+ detailItem.getPraiseNum());
							detailItem.setIsPraise("0");
						}
					}
					commentAdapter.notifyDataSetChanged();
					// The new state is broadcast with ZAN_FALG so that other screens show the same
					// like state and count.
					Intent it = new Intent();
					it.putExtra("status", detailItem.getIsPraise());
					it.putExtra("num", detailItem.getPraiseNum());
					it.putExtra("postId", postId);
					it.setAction(ZAN_FALG);
					sendBroadcast(it);
				}
				showToast(str);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				ProgressUtil.dismissProgressDialog();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				super.onError(code, errorMsg);
				// Error code 24140 shows the post as liked with no toast; any other error shows
				// its message.
				if (code == 24140) {
					ImageUtil.setImageResource(topic_detail_zan_btn_iv,
							R.drawable.gb_topic_tozan_sel);
					detailItem.setIsPraise("1");
				} else {
					showToast(errorMsg);
				}
			}
		});
	}

	private void sendAddContentRequest(String commentContent, String picIds) {
		// Strips leading and trailing line breaks, maps is_realName to isAnonymous and posts the
		// comment as sendType, either to the post (1) or to commentId (2).
		commentContent = Util.replaceStartLineBreak(Util
				.replaceEndLineBreak(commentContent));
		if (is_realName) {
			isAnonymous = "0";
		} else {
			isAnonymous = "1";
		}
		fmRequest.addGbComment(postId, commentContent, picIds, sendType,
				commentId, isAnonymous, new JsonCallback<GbCommentItem>() {
					@Override
					protected void onSuccess(GbCommentItem result) {
						super.onSuccess(result);
						if (result != null) {
							// For anonymous posts the locally shown name is masked: "abcd" becomes
							// "a***d", and a one-letter name "a" becomes "a***".
							String name = ZNJApplication.getInstance().username;
							if (!is_realName) {
								if (!StringUtil.isEmpty(name)) {
									if(name.length() == 1) {
										name = name.substring(0, 1) + "***";
									} else {
										name = name.substring(0, 1) + "***"
												+ name.substring(name.length() - 1, name.length());
									}
									
								}
							}
							result.setUserName(name);
						}

						if (sendType == 1) {
							// A new top-level comment is fetched back from the server. commentFlag
							// 2 makes the merge count it, and the anchor is the first comment in
							// descending order (limitType "1") or the last in ascending order
							// (limitType "2").
							commentFlag = 2;
							if (isDescByDate == 1) { // 按时间倒序
								if (commentList.size() > 0
										&& commentList.get(0) != null
										&& !StringUtil.isEmpty(commentList.get(
												0).getCommentId())) {
									lastId = commentList.get(0).getCommentId();
									limitType = "1";
								}
							} else if (isDescByDate == 0) { // 按时间正序
								if (commentList.size() > 0
										&& commentList.get(commentList.size() - 1) != null
										&& !StringUtil
												.isEmpty(commentList.get(
														commentList.size() - 1)
														.getCommentId())) {
									lastId = commentList
											.get(commentList.size() - 1)
											.getCommentId();
									limitType = "2";
								}
							}
							sendCommentListRequest();
							// 广播不是广电猫猫时，新增回复时更新最新回复列表
							if (!detailItem.getType().equals("3")
									&& !detailItem.getIsTop().equals("1")) {
								Intent it = new Intent();
								it.putExtra("postId", postId);
								it.putExtra("item", result);
								it.setAction(ADD_FLAG);
								sendBroadcast(it);
							}
						} else if (sendType == 2) { // 二级回复
							// A reply to a comment is added only locally, to that comment's
							// children, and its sonCommentNum rises by one ("2" to "3"); no reload
							// happens.
							GbCommentItem gbCommentItem = commentList
									.get(position);
							if (gbCommentItem != null) {
								ArrayList<GbCommentItem> bcCommentList = gbCommentItem
										.getBcCommentList();

								String sonCommentNum = gbCommentItem
										.getSonCommentNum();
								int size = 0;
								if (!StringUtil.isEmpty(sonCommentNum)) {
									size = Integer.parseInt(sonCommentNum);
								}
								if (result != null) {
									bcCommentList.add(result);
								}

								size = size + 1;
								commentList.get(position).setSonCommentNum(
										"" + size);
							}
						}
						Util.setListViewHeightBasedOnChildren(commentAdapter
								.getListView());
						commentAdapter.notifyDataSetChanged();
						// Clears the reply target and closes the panel, so the next send starts
						// with no reply pending. Compressed image files are removed after a
						// successful post.
						sendType = 0;
						commentId = "";
						position = -1;
						refreshAddUI();
						gb_topic_et_reply.setHint("回复");
						clearPic();
						if(!ListUtil.isEmpty(Bimp.recList)) {
							for (int i = 0; i < Bimp.recList.size(); i++) {
								String path = Bimp.recList.get(i).getPath();
								if(!StringUtil.isEmpty(path)) {
									File file = new File(path);
									if(file.exists()) {
										file.delete();
									}
								}
							}
							Bimp.recList.clear();
						}

					}

					@Override
					protected void onError(int code, String errorMsg) {
						super.onError(code, errorMsg);
						showToast(errorMsg);
					}

					@Override
					protected void onFinish() {
						super.onFinish();
						ProgressUtil.dismissProgressDialog();
					}

				});
	}

	private void refreshAddUI() {
		// Hides the keyboard, shows the comment bar, collapses the input panel and tools, and
		// re-evaluates the comment notice.
		hidenSoft();
		ll_one.setVisibility(View.VISIBLE);
		topic_detail_pl_content_ll.setVisibility(View.GONE);
		gb_topic_fb_ll.setVisibility(View.GONE);
		refresh();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();

	}

	@Override
	public void onClick(int whichButton) {

		// Builds the title (subject, or the screen title), the content (the body cut to 50
		// characters) and the link, then loads the program logo; mPicShareHandler receives it with
		// what set to the button index.
		if (postId != null && detailItem != null) {
			String shareImgUrl = detailItem.getProgramLogo();

			if(StringUtil.isEmpty(detailItem.getSubject())) {
				shareTitle = titleStr;
			} else {
				shareTitle = detailItem.getSubject();
			}

			shareContent = detailItem.getContent();

			if (shareContent.length() > 50) {
				shareContent = shareContent.substring(0, 50);
			}

			url = GlobalConstant.GB_POST_URL + postId;

			switch (whichButton) {
			case 0:
				ImageUtil.getPic(mContext, 0, shareImgUrl, mPicShareHandler);
				break;

			case 1:
				// Button 1 prefers the subject as content and uses the cut body only when there is
				// no subject.
				if(StringUtil.isEmpty(detailItem.getSubject())) {
					shareContent = detailItem.getContent();
					if (shareContent.length() > 50) {
						shareContent = shareContent.substring(0, 50);
					}
				} else {
					shareContent = detailItem.getSubject();
				}
				ImageUtil.getPic(mContext, 1, shareImgUrl, mPicShareHandler);
				break;
			}
		}
	}

	Handler mPicShareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what 0 or 1 is passed through as the share target for the loaded bitmap; other
			// values are ignored.
			Bitmap mBitmap = (Bitmap) msg.obj;
			switch (msg.what) {
			case 0:
				shareToWeixinByPic(0, mBitmap);
				break;
			case 1:
				shareToWeixinByPic(1, mBitmap);
				break;
			}
		}
	};

	private MySortPopupWindow mySortPopup;
	private FrameLayout common_title_center_text_fl;
	private MyReward myReward;
	/**
	 * True posts the comment under the user's name; the anonymity toggle flips it.
	 */
	private boolean is_realName = true;
	/**
	 * Last reply kind opened from the UI, 1 for the post and 2 for a comment; switching kinds
	 * discards pending text and images.
	 */
	private int currentType = -1;
	/**
	 * Set by the like button so that onResume reloads the post once the user is logged in.
	 */
	private boolean request_flag = false;

	/**
	 * Either choice stores the order for this post, clears the comments and the header, and
	 * reloads so the first page arrives in the new order.
	 */
	MySortPopupWindow.OnSortListener sortListener = new MySortPopupWindow.OnSortListener() {
		@Override
		public void doReverseSort() {
			isDescByDate = 1;
			mySortPopup.updateUI(isDescByDate);
			ZnjDataHelper.updateSort(postId, isDescByDate + "");
			if (commentList.size() > 0) {
				commentList.clear();
			}
			commentAdapter.notifyDataSetChanged();
			listView.removeHeaderView(headerView);
			sendForumDetailRequest();
		}

		@Override
		public void doDefaultSort() {
			isDescByDate = 0;
			ZnjDataHelper.updateSort(postId, isDescByDate + "");
			mySortPopup.updateUI(isDescByDate);
			if (commentList.size() > 0) {
				commentList.clear();
			}
			commentAdapter.notifyDataSetChanged();
			listView.removeHeaderView(headerView);
			sendForumDetailRequest();
		}
	};

	private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any player status update marks this page as the playing page. Flags 0, 4 and 1
			// refresh the play icon, and flag 1 also stops the animation.
			GlobalVariable.NOTIFICATION_PLAY_CURRENT_SONG_PAGE = 1;
			int flag = intent.getIntExtra("flag", -1);
			if (flag == 0) {
				updateUIView();
			} else if (flag == 4) {
				updateUIView();
			} else if (flag == 1) {
				updateUIView();
				Intent intent1 = new Intent();
				intent1.setAction("com.znj.animation.stop");
				sendBroadcast(intent1);
			}
		}
	}

	class ReceiverBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Refresh, reward and login actions are handled and return at once; the rest carry a
			// comment status change.
			String action = intent.getAction();

			if (action.equals(GB_DETAIL_RECEIVER)) {
				intiPlayerReceiver();
				return;
			}

			if (action.equals(Constants.ACTION_REWARD_DO)) {
				myReward.sendRequest();
				return;
			}

			if (action.equals("com.znj.login")) {
				if (commentList.size() > 0) {
					commentList.clear();
				}
				sendForumDetailRequest();
				return;
			}

			String mStatus = intent.getStringExtra("status");

			int floor = -1;

			int mType = -1;

			// Finds the comment whose floor equals the intent's floor; with duplicates the last
			// match wins. Every comment needs a non-null floor.
			for (int i = 0; i < commentList.size(); i++) {
				if (commentList.get(i).getFloor()
						.equals(intent.getStringExtra("floor"))) {
					floor = i;
				}
			}

			// A missing type leaves mType -1 and a malformed one returns, so only intents with a
			// numeric type go further.
			if (!StringUtil.isEmpty(intent.getStringExtra("type"))) {
				try {
					mType = Integer.parseInt(intent.getStringExtra("type"));
				} catch (NumberFormatException e) {
					return;
				}
			}

			if (mType == -1) {
				return;
			}

			/**
			 * 二级回复操作
			 */
			if (mType == 2) {
				if (floor == -1 || StringUtil.isEmpty(mStatus)) {
					return;
				} else {
					if (action.equals(DELETE_PARENT_FLAG)) { // 一级评论操作
						// A top-level status change applies to the matched comment itself.
						commentList.get(floor).setStatus(mStatus);
					} else if (action.equals(DELETE_CHILD_FLAG)) { // 二级
																	// 评论操作
						int pos = -1;
						if (!StringUtil.isEmpty(intent.getStringExtra("position"))) {
							try {
								pos = Integer
										.parseInt(intent.getStringExtra("position"));
							} catch (NumberFormatException e) {
								pos = -1;
							}
						}
						// A child status change applies only when position parses to a valid index
						// into that comment's non-null child list.
						ArrayList<GbCommentItem> childList = commentList.get(floor)
								.getBcCommentList();
						if (pos >= 0 && childList != null
								&& pos < childList.size()
								&& childList.get(pos) != null) {
							childList.get(pos).setStatus(mStatus);
						}
					}
					commentAdapter.notifyDataSetChanged();
				}
			}

			/**
			 * 删除回复时更新最新回复列表
			 */
			if (!detailItem.getType().equals("3")
					&& !detailItem.getIsTop().equals("1")) {
				String stringExtra = intent.getStringExtra("flag");
				if (StringUtil.isEmpty(stringExtra)
						|| !stringExtra.equals("-1")) {
					Intent it = new Intent();
					it.putExtra("postId", postId);
					it.putExtra("item", intent.getSerializableExtra("item"));
					it.setAction(DELETE_FLAG);
					sendBroadcast(it);
				}
			}
		}
	}

	class MyViewClick implements GbCopyPopupWindow.onViewClickListener {

		private TextView textView;
		private String postId;

		public MyViewClick(TextView textView, String postId) {
			// Keeps the long-pressed view and the post id that the menu actions use.
			this.textView = textView;
			this.postId = postId;
		}

		@Override
		public void onLeftClick() { // 复制
			ClipboardManager clip = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the body text with surrounding whitespace trimmed.
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onMiddleClick() {
		}

		@Override
		public void onRightClick() { // 删除主帖
			toRealDelete(postId);
		}

		@Override
		public void dismiss() {

		}
	}

	class BtnClick implements GbForumCardCommetAdapter.OnButtonClick {
		@Override
		public void reply(String id, int pos, String name) {
			// Prepares a reply to comment id at list position pos. Switching to a different
			// comment than last time, or from a post-level reply, discards pending text and
			// images.
			if (StringUtil.isEmptys(oldId)) {
				oldId = id;
			} else {
				if (!id.equals(oldId)) {
					clearPic();
				}
				oldId = id;
			}
			gb_topic_et_reply.setHint("回复" + name + "：");
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.GONE);
			sendType = 2;
			commentId = id;
			position = pos;
			gb_topic_et_reply.setFocusable(true);
			gb_topic_et_reply.setFocusableInTouchMode(true);
			gb_topic_et_reply.requestFocus();

			if(currentType == 1) {
				clearPic();
			}
			currentType = 2;
			// 延时显示键盘
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) gb_topic_et_reply
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(gb_topic_et_reply, 0);
					timer.cancel();
				}
			}, 100);

		}

		@Override
		public void delete() {
			// Lowers the comment count by one, not below zero ("1" becomes "0"); an empty count
			// leaves the label unchanged.
			String commentNum = detailItem.getCommentNum();
			if (!StringUtil.isEmpty(commentNum)) {
				int num = Integer.parseInt(commentNum);
				if (num > 0) {
					num = num - 1;
				}
				detailItem.setCommentNum(num + "");
				tv_assess_count.setText("评论  " + detailItem.getCommentNum());
			}
		}
	}

	private int scrolledX;

	private int scrolledY;

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Compares the old and new bottom edges. A drop of more than keyHeight (1900 to 1100 with
		// keyHeight 640) sets keybroad_flag, and a rise of the same size clears it; zero bottoms
		// from the first layout are ignored.
		if ((oldBottom != 0 && bottom != 0)
				&& (oldBottom - bottom > keyHeight)) {
			keybroad_flag = true;
		} else if ((oldBottom != 0 && bottom != 0)
				&& (bottom - oldBottom > keyHeight)) {
			keybroad_flag = false;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];

		// Uses absolute axis readings. Landscape when x >= 6 with z <= 6 or with y >= 6, for
		// example (9, 1, 2). Portrait when z <= 6 with x <= 3 or with y <= 3, for example (1, 9,
		// 2). Orientation is requested only when it differs, and readings that match neither keep
		// it.
		x = Math.abs(x);
		y = Math.abs(y);
		z = Math.abs(z);
		if ((x >= 6 && z <= 6) || x >= 6 && y >= 6) { // 横屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				// 设置横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}

		} else if ((x <= 3 && z <= 6) || z <= 6 && y <= 3) { // 竖屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		}
	}

}
