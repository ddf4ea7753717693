/*
 * Shows one forum post with its comments and lets the user like, comment, reply, attach pictures,
 * change sort order, recommend or delete the post. getBundle reads the post id and its stored sort
 * order, sqPost/findById returns the post, and refreshUI fills the title bar, builds the list
 * header once and appends the returned comments to the shared commentList; paging and freshly
 * posted comments arrive through sqComment/list into that same list. Sending runs
 * checkReplyRequest, then toComment, then an optional image upload through myHandler, then
 * sendAddContentRequest and newCommonHandler, whose behaviour depends on sendType, commentId and
 * position set beforehand by the comment button or a reply callback. Attached images are kept in
 * uploadImageList alongside the static Bimp lists, and compressed files are deleted after a
 * successful send and in finish; broadcasts carrying the post id go out after likes, deletions,
 * recommendations and new comments.
 */
package com.syvafen.znj.ui.newforum.cart;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ImagesLocalActivity;
import com.syvafen.znj.album.localalbum.LocalAlbum;
import com.syvafen.znj.album.localalbum.helper.Bimp;
import com.syvafen.znj.brower.utils.Constants;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.broadcast.LiveSeekTimerTask;
import com.syvafen.znj.ui.broadcast.LiveStopTimerTask;
import com.syvafen.znj.ui.broadcast.adapter.GbTopicPicGvAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbCardDetailItem;
import com.syvafen.znj.ui.broadcast.entity.GbCardDetailResp;
import com.syvafen.znj.ui.broadcast.entity.GbCommentImgItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentItem;
import com.syvafen.znj.ui.broadcast.entity.GbCommentListResp;
import com.syvafen.znj.ui.broadcast.entity.GbCommentResp;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.database.ZnjDataHelper;
import com.syvafen.znj.ui.filter.FilteredResult;
import com.syvafen.znj.ui.filter.WordFilterUtil;
import com.syvafen.znj.ui.newforum.ForumModuleDetailActivity;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.reward.MyReward;
import com.syvafen.znj.ui.reward.model.RewardBean;
import com.syvafen.znj.ui.video.VideoActivity;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.GbAddImgUtil;
import com.syvafen.znj.util.GbForumFaceUtil;
import com.syvafen.znj.util.HttpRequestUtil;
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
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.NoticeDialog;
import com.syvafen.znj.widget.UploadPicturePopupWindow;
import com.syvafen.znj.widget.forumdetail.ForumDetailTitleLayout;
import com.syvafen.znj.widget.view.ActionSheet;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewForumCartDetailActivity extends BaseActivity implements View.OnClickListener, SensorEventListener,
		View.OnLayoutChangeListener {
	public static final String ADD_FLAG = "add_flag";
	/**
	 * Broadcast action sent after a like or unlike succeeds, with extras status, num and postId.
	 */
	public static final String ZAN_FALG = "zan_flag";
	/**
	 * Both action strings are prefixed with the application's package name, so they are built once
	 * when the class is loaded, which requires the ZNJApplication instance to exist by then.
	 */
	public static final String RECOMMEND_FALG_ACTION=ZNJApplication.getInstance().getApplicationContext().getPackageName()+".recommend_falg_action";
	public static final String FORUM_CART_DELETE_ACTION=ZNJApplication.getInstance().getApplicationContext().getPackageName()+".forum_cart_delete_action";
	public static final String DELETE_FLAG = "delete_flag";
	/**
	 * Actions handled by ReceiverBrocast to update a top-level comment (parent) or one of its
	 * child replies. Unlike the other keys they are not final.
	 */
	public static String DELETE_PARENT_FLAG = "refresh_parent_flag";
	public static String DELETE_CHILD_FLAG = "refresh_child_flag";

	ActionSheet actionSheet;
	/**
	 * Index of the currently highlighted dot under the emoji ViewPager; GuidePageChangeListener
	 * uses it to reset the previous dot.
	 */
	private int vTopAdIndex = 0;
	private ImageView collectIv;
	private ViewPager gb_topic_face_viewpager;
	private EditText gb_topic_et_reply;
	private LinearLayout gb_topic_fb_ll;
	private RelativeLayout gb_topic_face_view;
	private LinearLayout gb_topic_page_select;
	private LinearLayout ll_one;
	private LinearLayout topic_detail_pl_content_ll;
	private LinearLayout gb_topic_pic_ll;
	private LinearLayout gb_topic_add_ll;
	private UploadPicturePopupWindow uploadPicturePopupWindow;
	/**
	 * Target file and URI for a camera capture; set in cameraImage and read back in
	 * onActivityResult when the CAMERA request returns.
	 */
	private File picFile;
	private Uri picFileUri;
	/**
	 * Request codes matched in onActivityResult; 1000 is used separately for the
	 * CompressPhotoActivity round trip.
	 */
	private static final int CAMERA = 1;
	private static final int SELECT_PHOTO = 3;
	/**
	 * Paths of pictures attached to the comment being composed. RESULT_DELETE removes the same
	 * index from this list and from Bimp.recList, so the two must stay index-aligned.
	 */
	private ArrayList<String> uploadImageList = new ArrayList<String>();
	private MySortPopupWindow mySortPopup;
	/**
	 * Reused for every sqComment/save request; sendAddContentRequest clears it first so keys from
	 * a previous reply, such as commentId, do not leak into a new comment.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	private PullToRefreshListView refreshListView;
	private ListView listView;

	private GbTopicPicGvAdapter picAdapter;
	private NewForumCardCommetAdapter commentAdapter;
	private GridView noScrollgridview;
	private String postId;
	/**
	 * All comments shown in the list. The adapter is given this very list, so every change here
	 * must be followed by notifyDataSetChanged.
	 */
	private ArrayList<GbCommentItem> commentList = new ArrayList<GbCommentItem>();
	/**
	 * False when the post's canReply field is "1"; users without forum permission are then refused
	 * by the comment button and by the reply callback.
	 */
	private boolean can_reply_flag = true;
	/**
	 * Id of the comment being replied to. It is sent with sqComment/save when sendType is 2, and
	 * with sqComment/list whenever it is not empty.
	 */
	private String commentId;
	private ReceiverBrocast receiverBrocast;
	private LinearLayout.LayoutParams gridviewParams;
	/**
	 * Marks the purpose of the next sqComment/list response: -1 initial, 1 pull-up paging, 2
	 * fetching comments just posted, which also raises the comment count and respects the sort
	 * order.
	 */
	private int commentFlag = -1;
	private boolean keybroad_flag = false;
	/**
	 * Comment id of the last reply target; tapping reply on a different comment clears the draft
	 * text and pictures.
	 */
	private String oldId = "";
	/**
	 * Paging cursor sent with sqComment/list. limitType "2" is paired with the id of the last
	 * comment in the list and "1" with the id of the first.
	 */
	private String limitType = "";
	/**
	 * What the composer will send: 0 nothing pending, 1 a new top-level comment, 2 a reply to the
	 * comment at position.
	 */
	private int sendType = 0;
	private ImageView topic_detail_zan_btn_iv;
	private int position = -1;
	private String lastId = "";
	/**
	 * Sort order of the comments, 0 default and 1 reversed. It is stored per post through
	 * ZnjDataHelper and sent as orderBy.
	 */
	private int isDescByDate = 0;
	/**
	 * True sends isAnonymous "0"; false sends "1" and masks the user name on the locally inserted
	 * comment.
	 */
	private boolean is_realName = true;
	private LinearLayout ll_anonymity;
	private TextView tv_menu_item_text;
	private ImageView menu_item_iv;
	/**
	 * Last compose mode (1 new comment, 2 reply). Switching from one mode to the other clears the
	 * draft so text meant for one target is not sent to the other.
	 */
	private int currentType = -1;
	/**
	 * Set when the like button is pressed; onResume then reloads the post once while the user is
	 * logged in and resets the flag.
	 */
	private boolean request_flag = false;
	private TextView visible_flag;
	private LinearLayout ll_flag;
	private TextView tv_flag;
	private LinearLayout ll_flag2;
	private TextView tv_flag2;
	private LinearLayout linearPlayback;
	private TextView tt_visible_reminder;
	private TextView tv_assess_count;
	private TextView tv_zan_count;
	private ForumDetailTitleLayout mTitleLayout;
	private LinearLayout ll_forum_card_hide;
	private LinearLayout ll_forum_card_hide_content;
	private TextView tv_forum_card_hide_title;
	private TextView tv_forum_card_hide_content;
	private TextView tv_new_forum_card_p_name;
	// 列表停止滚动时的位置
	private int scrolledX;
	private int scrolledY;
	Gson gson = new Gson();
	private String collectId = null;
	private String isCollect = null;
	private MyReward myReward;
	private TextView tv_new_forum_card_to;
	private LeftPopupWindow leftPopupWindow;
	private String moduleId = null;
	private String moduleName = null;
	private ForumRequest forumRequest;
	private ImageView ivRecommend;
	/**
	 * Handles the sqPost/findById response. detailItem is replaced only when a body is present,
	 * and the pull-to-refresh spinner is stopped on success as well as on failure.
	 */
	private NetHandler forumDetailHanlder = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			ProgressUtil.dismissProgressDialog();
			if (msg.obj != null && msg.obj instanceof GbCardDetailResp) {

				GbCardDetailResp resp = (GbCardDetailResp) msg.obj;
				if (resp != null) {
					detailItem = resp.getDetailItem();
					if (detailItem != null) {
						refreshUI();
					}
				}
			}
			refreshListView.onRefreshComplete();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			ProgressUtil.dismissProgressDialog();
			refreshListView.onRefreshComplete();
			showToast(errMsg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		forumRequest = new ForumRequest();
		// The face pager and reply field are passed in here, so they must already have been looked
		// up (initKeyBroad) by the time onCreate reaches this line.
		GbForumFaceUtil.initFaceViewPager(this, gb_topic_face_viewpager, gb_topic_et_reply, new GuidePageChangeListener());
		sendForumDetailRequest();
		actionSheet = new ActionSheet();
		regiseterReceiver();
		// One third of the display height is the threshold onLayoutChange uses to tell a soft
		// keyboard opening or closing from smaller layout shifts.
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
	}

	/**
	 * Both choices save the order for this post before reloading, so getBundle and onNewIntent
	 * restore it the next time the post is opened.
	 */
	MySortPopupWindow.OnSortListener sortListener = new MySortPopupWindow.OnSortListener() {

		@Override
		public void doReverseSort() {
			isDescByDate = 1;
			mTitleLayout.updateUI(isDescByDate);
			ZnjDataHelper.updateSqSort(postId, isDescByDate + "");
			updateData();
		}

		@Override
		public void doDefaultSort() {
			isDescByDate = 0;
			ZnjDataHelper.updateSqSort(postId, isDescByDate + "");
			mTitleLayout.updateUI(isDescByDate);
			updateData();
		}
	};

	/**
	 * Opening a different post in the same instance resets every per-post field (paging cursor,
	 * reply target, compose mode, anonymity, picture list) and restores that post's saved sort
	 * order before reloading; an identical postId leaves the screen untouched.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String new_postId = intent.getStringExtra("postId");
			if (!new_postId.equals(postId)) {
				postId = new_postId;
				vTopAdIndex = 0;
				uploadImageList.clear();
				commentFlag = -1;
				oldId = "";
				limitType = "";
				position = -1;
				scrolledX = 0;
				commentId = null;
				lastId = "";
				request_flag = false;
				is_realName = true;
				currentType = -1;
				String sort = ZnjDataHelper.querySqPostSort(postId);
				if (sort != null) {
					isDescByDate = Integer.parseInt(sort);
				} else {
					isDescByDate = 0;
					ZnjDataHelper.updateSqSort(postId, isDescByDate + "");
				}
				updateData();
			}
		}
	}

	/**
	 * Full reload: empties the comments and drops the header view, because refreshUI rebuilds the
	 * header only when it is absent, then requests the post again, which returns its first
	 * comments.
	 */
	public void updateData() {
		if (commentList.size() > 0) {
			commentList.clear();
		}
		commentAdapter.notifyDataSetChanged();
		listView.removeHeaderView(headerView);
		sendForumDetailRequest();
	}

	/**
	 * Listens for the login broadcast, the reward action and the two comment-status actions; the
	 * receiver is unregistered in onDestroy.
	 */
	private void regiseterReceiver() {
		receiverBrocast = new ReceiverBrocast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NewForumCartDetailActivity.DELETE_PARENT_FLAG);
		filter.addAction(NewForumCartDetailActivity.DELETE_CHILD_FLAG);
		filter.addAction("com.znj.login");
		filter.addAction(Constants.ACTION_REWARD_DO);
		registerReceiver(receiverBrocast, filter);
	}

	/**
	 * 发请求获取详细信息
	 */
	private void sendForumDetailRequest() {
		// The dialog shown here is dismissed by forumDetailHanlder on success or failure.
		ProgressUtil.showProgressDialog(this, getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("postId", postId);
		params.put("orderBy", isDescByDate);
		HttpRequestUtil.sendHttpPostRequest(this, "sqPost/findById", params, GbCardDetailResp.class,
				forumDetailHanlder);
	}

	private GbCardDetailItem detailItem;

	/**
	 * 更新UI
	 */

	private void refreshUI() {
		// 更新赞
		String isPraise = detailItem.getIsPraise();
		if (!StringUtil.isEmpty(isPraise)) {
			if (isPraise.equals("0")) {
				ImageUtil.setImageResource(topic_detail_zan_btn_iv, R.drawable.gb_topic_tozan_nor);
			} else if (isPraise.equals("1")) {
				ImageUtil.setImageResource(topic_detail_zan_btn_iv, R.drawable.gb_topic_tozan_sel);
			}
		}

		mTitleLayout.setPostId(detailItem.getId());
		// 更新收藏
		if (!StringUtil.isEmpty(detailItem.getIsCollect())) {
			// isCollect must be an integer string; an empty value skips the update and the title
			// keeps its previous state.
			mTitleLayout.setCollection(Integer.parseInt(detailItem.getIsCollect()), detailItem.getCollectedid());
		}
		mTitleLayout.setData(detailItem.getSubject(), detailItem.getContent(), detailItem.getForumLogo());
		// The header is added only while the list holds exactly one header view. updateData
		// removes headerView first, so each full reload adds exactly one fresh header.
		if (listView.getHeaderViewsCount() == 1) {
			headerView = getHeaderView();
			listView.addHeaderView(headerView);
		}
		if (detailItem.getSqCommentList() != null) {
			commentList.addAll(detailItem.getSqCommentList());
		}
		refresh();
		tv_assess_count.setText("评论" + "  " + detailItem.getCommentNum());
		tv_zan_count.setText("赞" + "  " + detailItem.getPraiseNum());
		commentAdapter.setPostId(postId);
		commentAdapter.setForumId(detailItem.getForumId());
		commentAdapter.setList(commentList);
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Chooses the hint under the post from the comment count, seeLevel and canReply. With no
	 * comments the hint reads either no comments yet or replies disabled; with comments, seeLevel
	 * "0" plus replies allowed hides the hint, while the two restricted cases show the reminder
	 * row when comments were returned. Any other combination, such as seeLevel "1" with replies
	 * disabled, opens a dialog that closes the screen.
	 */
	private void refresh() {
		linearPlayback.setVisibility(View.GONE);
		String seeLevel = detailItem.getSeeLevel();
		String canReply = detailItem.getCanReply();
		int num = 0;// 判断评论量 0就是没人评论
		String commentNum = detailItem.getCommentNum();
		if (!StringUtil.isEmpty(commentNum)) {
			num = Integer.parseInt(commentNum);
		}

		if ("1".equals(canReply))
			can_reply_flag = false;
		else
			can_reply_flag = true;

		if (num == 0) {
			visible_flag.setVisibility(View.VISIBLE);
			if (can_reply_flag)
				visible_flag.setText("还没有人评论");
			else
				visible_flag.setText("该帖禁止回复");

			// A count of zero with a non-empty comment list still hides the hint, so the list
			// contents win over the counter.
			if (!ListUtil.isEmpty(detailItem.getSqCommentList())) {
				visible_flag.setVisibility(View.GONE);
			}
		} else {
			if ("0".equals(seeLevel) && can_reply_flag) {
				visible_flag.setVisibility(View.GONE);
			} else if ("1".equals(seeLevel) && can_reply_flag) {
				// 判断评论是否有值，当该回复回帖人及版主可见时分别显示相应内容
				if (detailItem.getSqCommentList() == null || detailItem.getSqCommentList().size() == 0) {
					visible_flag.setVisibility(View.VISIBLE);
					visible_flag.setText("该回复限本人及版主可见");
				} else {
					visible_flag.setVisibility(View.GONE);
					tt_visible_reminder.setText("温馨提示：该回复限本人及版主可见");
					linearPlayback.setVisibility(View.VISIBLE);
				}
			} else if ("0".equals(seeLevel) && !can_reply_flag) {
				// 判断评论是否有值，当该回复回帖人及版主可见时分别显示相应内容
				if (detailItem.getSqCommentList() == null || detailItem.getSqCommentList().size() == 0) {
					visible_flag.setVisibility(View.VISIBLE);
					visible_flag.setText("该帖禁止回复");
				} else {
					visible_flag.setVisibility(View.GONE);
					tt_visible_reminder.setText("温馨提示：该帖限管理员或版主可回复");
					linearPlayback.setVisibility(View.VISIBLE);
				}
			} else {
				toRealExption("帖子参数异常");
			}
		}
	}

	/**
	 * Shows a message in a dialog that cannot be dismissed by back or outside taps; its only
	 * button closes both the dialog and this activity.
	 */
	public void toRealExption(String Message) {
		final NoticeDialog dialog = new NoticeDialog(mContext);
		dialog.show();
		dialog.setMsg(Message);
		dialog.setCancelable(false);
		dialog.getButton().setText("确定");
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				NewForumCartDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiverBrocast != null) {
			unregisterReceiver(receiverBrocast);
		}
	}

	/**
	 * Sets up the grid of attached pictures. A tap at an index equal to the image count, one past
	 * the last picture, opens the camera/album popup; a tap on an existing picture whose file
	 * still exists opens ImagesLocalActivity in delete mode, which can answer with RESULT_DELETE.
	 */
	private void initGridViewUI() {

		noScrollgridview.setLayoutParams(gridviewParams);
		noScrollgridview.setSelector(new ColorDrawable(0));
		picAdapter = new GbTopicPicGvAdapter(this);
		picAdapter.setList(uploadImageList);
		noScrollgridview.setAdapter(picAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, //
					View arg1, int position, long arg3) {
				if (position == uploadImageList.size()) {
					hidenSoft();
					uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow,
							picturePopWindowOnClick);
					uploadPicturePopupWindow.showWindow(findViewById(R.id.gb_topic_ll));
				} else {
					if (position < uploadImageList.size()) {
						String path = uploadImageList.get(position);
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
			}
		});
	}

	/**
	 * Order matters here: initKeyBroad looks up the grid and composer views, and gridviewParams
	 * must be set before initGridViewUI applies it.
	 */
	@Override
	public void initViews() {

		mTitleLayout = (ForumDetailTitleLayout) findViewById(R.id.forum_detail_title_layout);
		mTitleLayout.setIsDescByDate(isDescByDate);
		mTitleLayout.setSortListener(sortListener);
		refreshListView = (PullToRefreshListView) findViewById(R.id.comments_listview);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				updateData();
			}

			// Pull-up paging uses the last comment's id with limitType "2" as the cursor. With an
			// empty list, or a last comment without an id, the previous cursor values are sent
			// unchanged.
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				commentFlag = 1;
				if (commentList.size() > 0) {
					if (commentList.get(commentList.size() - 1) != null) {
						if (!(StringUtil.isEmpty(commentList.get(commentList.size() - 1).getCommentId()))) {
							lastId = commentList.get(commentList.size() - 1).getCommentId();
							limitType = "2";
						}
					}
				}
				sendCommentListRequest();
			}
		});

		listView = refreshListView.getRefreshableView();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is AbsListView.SCROLL_STATE_IDLE, so offsets are captured only once
				// scrolling has stopped.
				if (scrollState == 0) {
					scrolledX = listView.getScrollX();
					scrolledY = listView.getScrollY();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		initKeyBroad();
		gridviewParams = Util.getMatchParams(this);
		initGridViewUI();
		// Touching the list while the composer is open cancels the pending send type and collapses
		// the composer; returning false lets the list still scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (topic_detail_pl_content_ll.getVisibility() == View.VISIBLE) {
					sendType = 0;
					refreshAddUI();
				}
				return false;
			}
		});
		gb_topic_et_reply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any IME action other than IME_NULL, or a hardware Enter key-down, collapses the
				// composer back to the bottom bar. Returning false keeps the default handling of
				// the action.
				if (actionId != EditorInfo.IME_NULL || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					ll_one.setVisibility(View.VISIBLE);
					topic_detail_pl_content_ll.setVisibility(View.GONE);
					gb_topic_fb_ll.setVisibility(View.GONE);
				}
				return false;
			}
		});

		activityRootView = findViewById(R.id.gb_topic_ll);
	}

	private View headerView;

	// 设置PageIndex
	private void addPagerIndexView(ViewGroup viewGroup, int size) {
		viewGroup.removeAllViews();
		if (size > 0) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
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
	 * 发请求获取评论
	 */
	private void sendCommentListRequest() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("postId", postId);
		params.put("type", "2");
		if (!StringUtil.isEmpty(commentId)) {
			params.put("commentId", commentId);
		}
		if (!StringUtil.isEmpty(lastId)) {
			params.put("latestId", lastId);
		}
		if (!StringUtil.isEmpty(limitType)) {
			params.put("limitType", limitType);
		}
		if (isDescByDate == 1) {
			params.put("orderBy", isDescByDate);
		}
		HttpRequestUtil.sendHttpPostRequest(this, "sqComment/list", params, GbCommentListResp.class,
				commentListHandler);
	}

	/**
	 * Merges a comment page into commentList. After posting (commentFlag 2) the comment count
	 * rises by the number received and, in reversed order, new items go in front: with [5,4,3] and
	 * a response of [7,6] the list becomes [7,6,5,4,3]. In every other case items are appended. An
	 * empty page only shows a "no more content" toast.
	 */
	private NetHandler commentListHandler = new NetHandler(NewForumCartDetailActivity.this) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof GbCommentListResp) {
				GbCommentListResp resp = (GbCommentListResp) msg.obj;
				if (resp.getCommentList() != null && resp.getCommentList().size() > 0) {
					int size = resp.getCommentList().size();
					if (commentFlag == 2) {
						String commentNum = detailItem.getCommentNum();
						if (!StringUtil.isEmpty(commentNum)) {
							int parseInt = Integer.parseInt(commentNum);
							parseInt += size;
							detailItem.setCommentNum(parseInt + "");
							tv_assess_count.setText("评论" + detailItem.getCommentNum());
						}
						if (isDescByDate == 0) {
							commentList.addAll(resp.getCommentList());
						} else {
							if (isDescByDate == 1) {
								ArrayList<GbCommentItem> lists = new ArrayList<GbCommentItem>();
								lists.addAll(resp.getCommentList());
								lists.addAll(commentList);
								commentList.clear();
								if (lists.size() > 0) {
									commentList.addAll(lists);
								}
							}
						}

					} else {
						commentList.addAll(resp.getCommentList());
					}
					// The post item is pointed at the merged list so refresh() sees the real
					// number of loaded comments when choosing the hint.
					detailItem.setSqCommentList(commentList);
					refresh();
				} else {
					showToast("没有内容了");
				}
				commentAdapter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			refreshListView.onRefreshComplete();
			showToast(errMsg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		List<String> drr = Bimp.drr;
		for (int i = 0; i < drr.size(); i++) {
			String thumbnailUri = drr.get(i);
			uploadImageList.add(thumbnailUri);
			gb_topic_pic_ll.setVisibility(View.VISIBLE);
			gb_topic_add_ll.setVisibility(View.GONE);
		}
		refreshPathList(false);
		if (LoginUtil.isLogin(this, false)) {
			// 已经登入，并且登入操作是在该类中
			if (request_flag) {
				updateData();
				request_flag = false;
			}
		}
		// Registers this activity's onLayoutChange on the root view each time the screen resumes.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void bindListener() {
	}

	/**
	 * Camera and album results are routed through CompressPhotoActivity with request code 1000; it
	 * answers with RESULT_COMPRESSED and a picPath to attach. RESULT_DELETE from the image viewer
	 * removes that index from the picture list and from Bimp.recList and deletes the compressed
	 * file.
	 */
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA) {
				Bundle bundle = new Bundle();
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			} else if (requestCode == SELECT_PHOTO) {
				if (null != data) {
					Uri originalUri = data.getData();
					Bundle bundle = new Bundle();
					bundle.putString("uri", originalUri.toString());
					Intent intent = new Intent(mContext, CompressPhotoActivity.class);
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
			// Position 0 is used when the extra is missing; the size check keeps an index past the
			// end from removing anything.
			int position = data.getIntExtra("position", 0);
			if (uploadImageList != null && uploadImageList.size() > position) {
				uploadImageList.remove(position);
				ImgCompressItem imgCompressItem = Bimp.recList.get(position);
				if (imgCompressItem != null) {
					if (!StringUtil.isEmpty(imgCompressItem.getPath())) {
						File file = new File(imgCompressItem.getPath());
						if (file.exists()) {
							file.delete();
						}
					}
				}
				Bimp.recList.remove(position);
				refreshPathList(true);
			}
		}
	}

	/**
	 * Looks up the composer views, wires their clicks to onClick, and builds 4 page dots for the
	 * emoji pager.
	 */
	private void initKeyBroad() {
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
		addPagerIndexView(gb_topic_page_select, 4);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		gb_topic_add_ll = (LinearLayout) findViewById(R.id.gb_topic_add_ll);
		ll_anonymity = (LinearLayout) findViewById(R.id.ll_anonymity);
		tv_menu_item_text = (TextView) findViewById(R.id.menu_item_text);

		tv_menu_item_text = (TextView) findViewById(R.id.menu_item_text);
		menu_item_iv = (ImageView) findViewById(R.id.menu_item_iv);
		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);
		ll_flag2 = (LinearLayout) findViewById(R.id.ll_flag2);
		tv_flag = (TextView) findViewById(R.id.tv_flag);
		tv_flag2 = (TextView) findViewById(R.id.tv_flag2);
		findViewById(R.id.gb_topic_add_icon).setOnClickListener(this);
		findViewById(R.id.ll_pic).setOnClickListener(this);
		ll_anonymity.setOnClickListener(this);
		topic_detail_zan_btn_iv.setOnClickListener(this);
		findViewById(R.id.gb_topic_face_iv).setOnClickListener(this);
		findViewById(R.id.gb_topic_send_tv).setOnClickListener(this);
		// Focusing the reply field while the composer is open brings up the keyboard and hides the
		// emoji/tool panel so both do not take screen space at once.
		gb_topic_et_reply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (topic_detail_pl_content_ll.getVisibility() == View.VISIBLE) {
						showSoftInputFromWindow();
						gb_topic_fb_ll.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.layout_forum_card_detail;
	}

	@Override
	public void initAdapter() {
		// The adapter reports reply taps and deletions through BtnClick.
		commentAdapter = new NewForumCardCommetAdapter(this);
		commentAdapter.setPostId(postId);
		listView.setAdapter(commentAdapter);
		commentAdapter.setBtnClick(new BtnClick());
	}

	/**
	 * Empties the draft. Pictures are removed only when the picture container has child views, but
	 * the badges are always refreshed.
	 */
	private void clearPic() {
		gb_topic_et_reply.setText("");
		if (gb_topic_pic_ll.getChildCount() > 0) {
			uploadImageList.clear();
			picAdapter.setList(uploadImageList);
		}
		refreshPathList(false);
	}

	/**
	 * 2 recommend, 3 normal, 0 none in progress; set by the popup listener before
	 * sendUpdateTypeRequset and reset to 0 once the response arrives.
	 */
	private int recType = 0;
	/**
	 * On success toggles the recommend badge and the post's isRec, then broadcasts the new type
	 * for the post.
	 */
	private NetHandler updateHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			ProgressUtil.dismissProgressDialog();
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				// 2推荐 3普通
				if (recType == 2) {
					showToast("推荐成功");
					ivRecommend.setVisibility(View.VISIBLE);
					detailItem.setIsRec("1");
				} else if (recType == 3) {
					showToast("操作成功");
					ivRecommend.setVisibility(View.GONE);
					detailItem.setIsRec("0");
				}
				Intent it = new Intent();
				it.putExtra("recType", recType);
				it.putExtra("postId", postId);
				it.setAction(RECOMMEND_FALG_ACTION);
				sendBroadcast(it);
				recType = 0;
			}
			refreshListView.onRefreshComplete();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			ProgressUtil.dismissProgressDialog();
			showToast(errMsg);
			recType = 0;
			refreshListView.onRefreshComplete();
		}
	};

	/**
	 * Actions of the long-press popup on the post body: left copies the trimmed text to the
	 * clipboard, right asks for confirmation and deletes the post whose id was passed in.
	 */
	class MyViewClick implements GbCopyPopupWindow.onViewClickListener {
		private TextView textView;
		private String postId;

		public MyViewClick(TextView textView, String postId) {
			this.textView = textView;
			this.postId = postId;
		}

		@Override
		public void onLeftClick() {// 复制
			ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(textView.getText().toString().trim());
		}

		@Override
		public void onMiddleClick() {
		}

		@Override
		public void onRightClick() {// 删除
			toRealDelete(postId);
		}

		@Override
		public void dismiss() {

		}
	}

	/**
	 * On a successful delete, broadcasts FORUM_CART_DELETE_ACTION with the post id, shows the
	 * server message and closes the screen.
	 */
	private NetHandler deleteHandler = new NetHandler(mContext) {
		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof CommonResp) {
				CommonResp resp = (CommonResp) msg.obj;
				Intent intent = new Intent();
				intent.setAction(FORUM_CART_DELETE_ACTION);
				intent.putExtra("postId", postId);
				sendBroadcast(intent);
				showToast(resp.getMsg());
				finish();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	/**
	 * Closes the upload popup first, then starts the chosen source.
	 */
	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		public void onClick(View v) {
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

	/**
	 * Callbacks from the comment adapter for replying to a comment and for a comment deleted from
	 * the list.
	 */
	class BtnClick implements NewForumCardCommetAdapter.OnButtonClick {
		@Override
		public void reply(String s, int pos, String name) {
			// When replies are disabled only users with permission for this forum may continue.
			if (!can_reply_flag) {
				if (!Util.isNewForumPermission(mContext, detailItem.getForumId())) {
					showToast("该帖禁止回复");
					return;
				}
			}
			// Switching the reply target to another comment drops the half-written draft; replying
			// to the same comment again keeps it.
			if (StringUtil.isEmptys(oldId)) {
				oldId = s;
			} else {
				if (!s.equals(oldId)) {
					clearPic();
				}
				oldId = s;
			}
			gb_topic_et_reply.setHint("回复" + name + "：");
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.GONE);
			sendType = 2;
			commentId = s;
			position = pos;
			gb_topic_et_reply.setFocusable(true);
			gb_topic_et_reply.setFocusableInTouchMode(true);
			gb_topic_et_reply.requestFocus();
			// Leaving new-comment mode (currentType 1) for reply mode clears the draft as well.
			if (currentType == 1) {
				clearPic();
			}
			currentType = 2;
			// The keyboard is requested 100 ms later, after the focus change above has been
			// processed, and the one-shot Timer is cancelled inside its own task.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) gb_topic_et_reply.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(gb_topic_et_reply, 0);
					timer.cancel();
				}
			}, 100);
		}

		@Override
		public void delete() {
			String commentNum = detailItem.getCommentNum();
			if (!StringUtil.isEmpty(commentNum)) {
				int num = Integer.parseInt(commentNum);
				if (num > 0) {
					num--;
				}
				detailItem.setCommentNum(num + "");
				tv_assess_count.setText("评论" + "  " + detailItem.getCommentNum());
			}
		}
	}

	/**
	 * Validates the draft in order: empty, line-break check through StringUtil.isEnter, more than
	 * 500 characters, then the sensitive-word filter. Each rejection dismisses the progress dialog
	 * opened by checkReplyRequest. Without pictures the comment is saved at once; with pictures
	 * the upload is started through myHandler.
	 */
	private void toComment() {
		final String string = gb_topic_et_reply.getText().toString();
		if (StringUtil.isEmptys(string)) {
			showToast("评论最少需1个字");
			ProgressUtil.dismissProgressDialog();
		} else {
			// 非法字符判断
			boolean has_enter = StringUtil.isEnter(string);
			if (has_enter) {
				showToast("请输入正确的内容");
				ProgressUtil.dismissProgressDialog();
			} else if (string.length() < 1) {
				showToast("评论最少需1个字");
				ProgressUtil.dismissProgressDialog();
			} else if (string.length() > 500) {
				showToast("评论不能超过500字");
				ProgressUtil.dismissProgressDialog();
			} else {
				// 敏感词汇判断
				if (string != null) {
					FilteredResult res = WordFilterUtil.filterText(string, '*');
					if (res.getBadWords().length() > 0) {
						showToast("提交的内容中包含敏感字符，提交失败。");
						ProgressUtil.dismissProgressDialog();
						return;
					}
				}
				if (ListUtil.isEmpty(uploadImageList)) {
					sendAddContentRequest(string, null);
				}else {
					// After a 500 ms pause a background thread hands the text to myHandler as
					// message 1, so the upload starts from the handler rather than from the
					// callback thread. has_error is reset here so a previous failure does not
					// block this attempt.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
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
			}
		}
	}

	/**
	 * Set by message 200 after a failed upload; while true, myHandler ignores every later message
	 * until toComment resets it.
	 */
	private boolean has_error = false;
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!has_error) {
				switch (msg.what) {
				case 1:
					if (msg.obj != null && msg.obj instanceof String) {
						final String commentContent = (String) msg.obj;
						// Uploads the attached pictures, then saves the comment with the returned
						// picture ids; on failure message 200 blocks any further handling.
						new UpLoadImgUtil(mContext, Bimp.recList, uploadImageList, 2, new UpLoadImgUtil.UploadListerner() {
							@Override
							public void upload(String ids) {
								sendAddContentRequest(commentContent, ids);
							}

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
				default:
					break;
				}
			}
		}
	};

	private NetHandler newCommonHandler = new NetHandler(NewForumCartDetailActivity.this) {
		// Overridden so the progress dialog is dismissed for every response, before the success or
		// failure callback runs.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof GbCommentResp) {
				GbCommentResp resp = (GbCommentResp) msg.obj;
				GbCommentItem commentItem = resp.getCommentItem();
				if (commentItem != null) {
					String name = ZNJApplication.getInstance().username;
					// Anonymous comments show a masked name locally: "abc" becomes "a***c" and a
					// single letter "a" becomes "a***".
					if (!is_realName && !StringUtil.isEmpty(name)) {
						if (name.length() == 1) {
							name = name.substring(0, 1) + "***";
						} else {
							name = name.substring(0, 1)
									+ "***"
									+ name.substring(name.length() - 1, name.length());
						}
					}
					commentItem.setUserName(name);
				}
				// A new top-level comment is not inserted directly. The cursor is moved to the
				// first comment with limitType "1" in reversed order, or to the last comment with
				// limitType "2" in default order, and commentFlag 2 makes the next sqComment/list
				// response be merged as new comments.
				if (sendType == 1) {
					commentFlag = 2;
					if (isDescByDate == 1) {
						if (commentList.size() > 0 && commentList.get(0) != null) {
							if (!(StringUtil.isEmpty(commentList.get(0).getCommentId()))) {
								lastId = commentList.get(0).getCommentId();
								limitType = "1";
							}
						}
					} else {
						if (isDescByDate == 0) {
							if (commentList.size() > 0
									&& commentList.get(commentList.size() - 1) != null) {
								if (!(StringUtil.isEmpty(commentList.get(commentList.size() - 1)
										.getCommentId()))) {
									lastId = commentList.get(commentList.size() - 1).getCommentId();
									limitType = "2";
								}
							}
						}
					}
					sendCommentListRequest();
					Intent it = new Intent();
					it.putExtra("postId", postId);
					it.setAction(ADD_FLAG);
					sendBroadcast(it);
				} else if (sendType == 2) {
					GbCommentItem gbCommentItem = commentList.get(position);
					if (gbCommentItem != null) {
						ArrayList<GbCommentItem> sqCommentList = gbCommentItem.getSqCommentList();
						String sonCommentNum = gbCommentItem.getSonCommentNum();
						int size = 0;
						if (!StringUtil.isEmpty(sonCommentNum)) {
							size = Integer.parseInt(sonCommentNum);
						}
						if (commentItem != null) {
							sqCommentList.add(commentItem);
						}
						size++;

						commentList.get(position).setSonCommentNum(size + "");
					}
				}
				Util.setListViewHeightBasedOnChildren(commentAdapter.getListView());
				commentAdapter.notifyDataSetChanged();
				// Resets the reply target and send mode, then clears the draft and deletes the
				// compressed picture files so they are not reused for the next comment.
				sendType = 0;
				commentId = "";
				position = -1;
				String msgSatr = resp.getMsg();
				showToast(msgSatr);
				refreshAddUI();
				gb_topic_et_reply.setHint("回复");
				clearPic();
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
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * Inflates the post header and fills it from detailItem, so it must only be called after a
	 * successful load. It also stores header views in fields (hint, reminder row, counters, reward
	 * and recommend badges) that refresh(), the like handler and the recommend handler update
	 * later.
	 */
	private View getHeaderView() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_forum_card_header, null);
		LinearLayout linearOther = (LinearLayout) headerView.findViewById(R.id.ll_other);
		linearPlayback = (LinearLayout) headerView.findViewById(R.id.ll_visible);
		tt_visible_reminder = (TextView) headerView.findViewById(R.id.tt_visible_reminder);
		LinearLayout linearTheme = (LinearLayout) headerView.findViewById(R.id.ll_theme);
		MyImageView icon = (MyImageView) headerView.findViewById(R.id.iv_icon);
		MyTextView userName = (MyTextView) headerView.findViewById(R.id.tv_username);
		ImageView live_forum_detail_host_iv = (ImageView) headerView.findViewById(R.id.live_forum_detail_host_iv);
		TextView date = (TextView) headerView.findViewById(R.id.tv_date);
		visible_flag = (TextView) headerView.findViewById(R.id.visible_flag);
		TextView tvViewcount = (TextView) headerView.findViewById(R.id.tv_viewcount);
		LinearLayout ll_arrow = (LinearLayout) headerView.findViewById(R.id.ll_arrow);
		ll_forum_card_hide = (LinearLayout) headerView.findViewById(R.id.ll_forum_card_hide);
		tv_forum_card_hide_title = (TextView) headerView.findViewById(R.id.tv_forum_card_hide_title);
		ll_forum_card_hide_content = (LinearLayout) headerView.findViewById(R.id.ll_forum_card_hide_content);
		tv_forum_card_hide_content = (TextView) headerView.findViewById(R.id.tv_forum_card_hide_content);

		String hideTitle = tv_forum_card_hide_title.getText().toString();
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(hideTitle);
		ColorStateList redColors = mContext.getResources().getColorStateList(R.color.ysh_button_hide_red);
		// Characters at indexes 10 and 11 of the title text from the layout are drawn in red at
		// the same text size.
		spBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) tv_forum_card_hide_title.getTextSize(),
				redColors, null), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_forum_card_hide_title.setText(spBuilder);

		tv_forum_card_hide_content.setText(Util.checkNull(detailItem.getHiddenContent()));
		boolean forumPermission = Util.isNewForumPermission(mContext, detailItem.getForumId());
		// Hidden content is shown when the post has some (haveHidden other than "0") and the user
		// either has forum permission or hasComment is "1"; otherwise only the prompt title is
		// shown.
		if ("0".equals(detailItem.getHaveHidden())) {
			ll_forum_card_hide.setVisibility(View.GONE);
		} else {
			ll_forum_card_hide.setVisibility(View.VISIBLE);

			if (!forumPermission && !"1".equals(detailItem.getHasComment())) {
				tv_forum_card_hide_title.setVisibility(View.VISIBLE);
				ll_forum_card_hide_content.setVisibility(View.GONE);
			} else {

				tv_forum_card_hide_title.setVisibility(View.GONE);
				ll_forum_card_hide_content.setVisibility(View.VISIBLE);
			}
		}

		tv_new_forum_card_p_name = (TextView) headerView.findViewById(R.id.tv_new_forum_card_p_name);

		tv_new_forum_card_to = (TextView) headerView.findViewById(R.id.tv_new_forum_card_to);
		tv_new_forum_card_to.setOnClickListener(this);
		moduleId = detailItem.getForumId();
		moduleName = detailItem.getForumName();
		tv_new_forum_card_p_name.setText("来自：" + Util.checkNull(moduleName));
		ivRecommend = (ImageView) headerView.findViewById(R.id.iv_recommend);
		boolean showRecommend=false;
		if(!StringUtil.isEmpty(detailItem.getIsRec())){
			if(detailItem.getIsRec().equals("1")){
				showRecommend=true;
			}
		}
		if(showRecommend){
			ivRecommend.setVisibility(View.VISIBLE);
		}else{
			ivRecommend.setVisibility(View.GONE);
		}
		refresh();
		// Only users with forum permission get the arrow that opens the recommend/normal popup,
		// preselected from the post's current isRec.
		if (forumPermission) {
            ll_arrow.setVisibility(View.VISIBLE);
			headerView.findViewById(R.id.arrow_down).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String isRec = detailItem.getIsRec();
					if (!StringUtil.isEmpty(isRec)) {
						checkFlag = Integer.parseInt(isRec);
					}
					leftPopupWindow = new LeftPopupWindow(mContext, listener, 1, checkFlag);
					leftPopupWindow.showDownWindow(v);
				}
			});
        } else {
            ll_arrow.setVisibility(View.GONE);
        }

		ImageView view1 = (ImageView) headerView.findViewById(R.id.iv_theme);
		final TextView tvForum = (TextView) headerView.findViewById(R.id.tv_forum_title);
		RelativeLayout relVideo = (RelativeLayout) headerView.findViewById(R.id.rel_video);
		ImageView bgIv = (ImageView) headerView.findViewById(R.id.iv_bg1);
		// Video frame width is the screen width minus 20 dp, height three quarters of that, with
		// 10 dp side margins. At density 3 on a 1080 px screen: 1080 - 60 = 1020 wide, 765 high.
		int width = Util.getScreenWidth(this) - Util.dpToPixel(this, 20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 3 / 4);
		int dpToPixel = Util.dpToPixel(this, 10);
		params.setMargins(dpToPixel, 0, dpToPixel, 0);
		params.gravity = Gravity.CENTER;
		relVideo.setLayoutParams(params);

		final TextView forum_content = (TextView) headerView.findViewById(R.id.forum_content);
		forum_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// flag is 0 when the viewer wrote the post or has forum permission, and 3
				// otherwise; the value is passed on to DialogUtil.longClickToDo together with
				// MyViewClick.
				if (LoginUtil.isLogin(mContext, true) && detailItem != null) {
					int flag = 0;
					if (StringUtil.isEmpty(detailItem.getUid())
							|| !ZNJApplication.getInstance().uid.equals(detailItem.getUid())) {
						boolean forumPermission = Util.isNewForumPermission(mContext, detailItem.getForumId());
						if (forumPermission) {
							flag = 0;// 条例管理显示删除
						} else {
							flag = 3;
						}
					}
					DialogUtil.longClickToDo(mContext, (TextView) v, new MyViewClick((TextView) v, detailItem.getId()
							+ ""), flag, 1, mContext.getResources().getColor(R.color.black_f2f2f2_color));
				}
				return false;
			}
		});
		LinearLayout view_container = (LinearLayout) headerView.findViewById(R.id.view_container);
		tv_assess_count = (TextView) headerView.findViewById(R.id.tv_assess_count);
		tv_zan_count = (TextView) headerView.findViewById(R.id.tv_zan_count);
		myReward = (MyReward) headerView.findViewById(R.id.reward_enter_layout);

		// Reward entry uses type 2 with the post id as resource; ReceiverBrocast calls sendRequest
		// again when a reward action is broadcast.
		RewardBean rewardBean = new RewardBean(detailItem.getUid(), detailItem.getUserName(), detailItem.getImgUrl(),
				detailItem.getSubject());
		rewardBean.setType(2);
		rewardBean.setResourceId(postId);
		myReward.setRewardBean(rewardBean);
		myReward.sendRequest();

		relVideo.setVisibility(View.GONE);
		linearOther.setVisibility(View.VISIBLE);
		linearTheme.setVisibility(View.GONE);

		if (!StringUtil.isEmpty(detailItem.getVideoUrl())) {
			relVideo.setVisibility(View.VISIBLE);
			imageLoader.displayImage(detailItem.getVideoImg(), bgIv, ZNJApplication.getInstance().newsOptions);
			headerView.findViewById(R.id.iv_video_play).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 停止正在播放的视屏
					VideoView mVideoView = ZNJApplication.getInstance().getVideoViewCache();
					if (mVideoView != null) {
						mVideoView.stopPlayback();
						LiveSeekTimerTask.getInstance().stopSyncTask();
						LiveStopTimerTask.getInstance().stopSyncTask();
						LiveStopTimerTask.getInstance().isStopRunning = false;
						sendBroadcast(new Intent("com.znj.live.change"));
					}
					// 先停止正在播放的广播
					ServiceUtil.startService(1);
					Intent bd_intent = new Intent();
					bd_intent.setAction("com.znj.animation.stop");
					sendBroadcast(bd_intent);
					Intent intent = new Intent(mContext, VideoActivity.class);
					intent.putExtra("path", detailItem.getVideoUrl());
					mContext.startActivity(intent);
				}
			});
		}

		final String subject = detailItem.getSubject();
		if (!StringUtil.isEmpty(subject)) {
			linearTheme.setVisibility(View.VISIBLE);
			tvForum.setText(subject);
			String color = detailItem.getColor();
			if (!StringUtil.isEmpty(color)) {
				// Only seven-character "#RRGGBB" colours are applied, e.g. "#FF0000"; other forms
				// such as "#F00" fall back to black.
				if (color.startsWith("#") && color.length() == 7) {
					tvForum.setTextColor(Color.parseColor(color));
				} else {
					tvForum.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			} else {
				tvForum.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}

		final String contentStr = detailItem.getContent();

		forum_content.setText(GbForumFaceUtil.setFacePic(mContext, contentStr));
		ArrayList<GbCommentImgItem> imgList = detailItem.getBcImgList();
		for (GbCommentImgItem imgItem : imgList) {
			String imgUrl = imgItem.getImgUrl();
			if (!imgUrl.contains("")) {
				imgItem.setImgUrl(imgUrl.concat(""));
			}
		}
		new GbAddImgUtil(this, view_container, imgList).addView();

		userName.setUid(detailItem.getUid());
		userName.setName(detailItem.getUserName());
		userName.setText(detailItem.getUserName());
		if ("1".equals(detailItem.getIsHost())) {
			live_forum_detail_host_iv.setVisibility(View.VISIBLE);
		} else {
			live_forum_detail_host_iv.setVisibility(View.GONE);
		}
		date.setText(TimeUtil.formatPHPTimeNeedSecond(detailItem.getCreateTime()));
		tvViewcount.setText(detailItem.getClickNum());
		icon.setUid(detailItem.getUid());
		icon.setName(detailItem.getUserName());
		imageLoader.displayImage(detailItem.getImgUrl(), icon,
				ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);

		tv_assess_count.setText("评论" + "  " + detailItem.getCommentNum());
		tv_zan_count.setText("赞" + "  " + detailItem.getPraiseNum());
		gb_topic_et_reply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return headerView;
	}

	// 删除
	public void toRealDelete(final String postId) {
		final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
		dialog.show();
		dialog.setMsg("确认删除吗？");
		dialog.getButton().setText("删除");
		dialog.getButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				sendDeleteRequest(postId);
			}
		});
	}

	// 删除
	private void sendDeleteRequest(String postId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", postId);
		HttpRequestUtil.sendHttpPostRequest(mContext, "sqPost/delete", params, CommonResp.class, deleteHandler);
	}

	@Override
	public void getBundle() {
		postId = getIntent().getStringExtra("postId");
		String sort = ZnjDataHelper.querySqPostSort(postId);
		if (sort != null) {
			isDescByDate = Integer.parseInt(sort);
		} else {
			isDescByDate = 0;
			ZnjDataHelper.updateSqSort(postId, isDescByDate + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gb_topic_face_iv:// 表情
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			gb_topic_face_view.setVisibility(View.VISIBLE);
			gb_topic_pic_ll.setVisibility(View.GONE);
			gb_topic_add_ll.setVisibility(View.GONE);
			hidenSoft();
			gb_topic_et_reply.clearFocus();
			break;
		case R.id.tv_new_forum_card_to:
			if (moduleId != null && moduleName != null) {
				gotoForumModule();
			}
			break;
		// Starts a new top-level comment (sendType 1). Coming from reply mode clears the draft,
		// and the list scrolls back to the offset recorded when scrolling last stopped.
		case R.id.gb_pb_comment_btn_ll:// 进入键盘界面
			if (LoginUtil.isLogin(mContext, true)) {
				if (!can_reply_flag) {
					if (!Util.isNewForumPermission(mContext, detailItem.getForumId())) {
						showToast("该帖禁止回复");
						return;
					}
				}
				sendType = 1;
				if (currentType == 2) {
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
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				listView.scrollTo(scrolledX, scrolledY);
			}
			break;
		// The current like state is sent as status: "0" (or empty) asks to like, "1" asks to
		// unlike.
		case R.id.topic_detail_zan_btn_iv:// 赞
			if (LoginUtil.isLogin(mContext, true)) {
				String isPraise = detailItem.getIsPraise();
				String status = "";
				if (StringUtil.isEmpty(isPraise)) {
					status = "0";
				} else {
					status = isPraise;
				}
				request_flag = true;
				sendZanRequest(v, status);
			}
			break;
		case R.id.gb_topic_add_icon:
			gb_topic_add_ll.setVisibility(View.VISIBLE);
			topic_detail_pl_content_ll.setVisibility(View.VISIBLE);
			ll_one.setVisibility(View.GONE);
			gb_topic_fb_ll.setVisibility(View.VISIBLE);
			gb_topic_face_view.setVisibility(View.GONE);
			gb_topic_pic_ll.setVisibility(View.GONE);
			hidenSoft();
			gb_topic_et_reply.clearFocus();
			break;
		// Sending needs a loaded post with a forum id, because the posting permission is checked
		// against that forum first.
		case R.id.gb_topic_send_tv:
			if (detailItem != null && !StringUtil.isEmpty(detailItem.getForumId())) {
				checkReplyRequest();
			}
			break;
		case R.id.ll_pic:
			// With no picture attached the picture source popup opens at once; otherwise the
			// existing picture grid is shown in the tool panel.
			if (uploadImageList.size() == 0) {
				uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow,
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
		// Toggles anonymous mode and its icon and label; the value is read when the comment is
		// sent.
		case R.id.ll_anonymity:
			if (is_realName) {
				menu_item_iv.setImageResource(R.drawable.icon_comment_autonym);
				tv_menu_item_text.setText("退出匿名");
				is_realName = false;
			} else {
				menu_item_iv.setImageResource(R.drawable.icon_comment_anonymity);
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
		}
	}

	private void gotoForumModule() {
		// Opens the post's forum module only when the posting permission check passes. Error codes
		// 30016 to 30019 each lead to a different CommonAdUtil screen; other codes show a generic
		// low-permission message, and nothing is shown when the user is not logged in.
		forumRequest.checkPostingPermissions(moduleId, 0, 0, new JsonCallback() {
			@Override
			protected void onSuccess(Object result) {

				Intent intent = new Intent(mContext, ForumModuleDetailActivity.class);
				intent.putExtra("fid", moduleId);
				intent.putExtra("title", moduleName);
				mContext.startActivity(intent);
			}

			@Override
			protected void onError(int code, String errorMsg) {
				if (LoginUtil.isLogin(mContext, true)) {
					if (code == 30016) {
						CommonAdUtil.toAuthUserRealName(mContext, errorMsg);
					} else if (code == 30017) {
						CommonAdUtil.toUserSignActivity(mContext, errorMsg);
					} else if (code == 30018) {
						CommonAdUtil.toUserMedalsActivity(mContext, errorMsg);
					} else if (code == 30019) {
						CommonAdUtil.toUserLablesActivity(mContext, errorMsg);
					} else {
						showToast(mContext.getResources().getString(R.string.forum_module_publish_permission_low));
					}
				}
			}

			@Override
			protected void onFinish() {
			}
		});
	}

	/**
	 * Checks posting permission for this forum before the comment is validated and sent. The
	 * progress dialog stays open into toComment, which dismisses it on validation failure; on
	 * errors it is dismissed here and codes 30016 to 30019 open the matching CommonAdUtil screens,
	 * others show the server message.
	 */
	private void checkReplyRequest() {
		ProgressUtil.showProgressDialog(mContext, "发表评论中。。。", false);
		forumRequest.checkPostingPermissions(detailItem.getForumId(), 2, 0, new JsonCallback() {
			@Override
			protected void onSuccess(Object result) {
				toComment();
			}

			@Override
			protected void onError(int code, String errorMsg) {
				ProgressUtil.dismissProgressDialog();
				if (LoginUtil.isLogin(mContext, true)) {
					// 用户状态
					if (code == 30016) {
						CommonAdUtil.toAuthUserRealName(mContext, errorMsg);
					} else if (code == 30017) {
						CommonAdUtil.toUserSignActivity(mContext, errorMsg);
					} else if (code == 30018) {
						CommonAdUtil.toUserMedalsActivity(mContext, errorMsg);
					} else if (code == 30019) {
						CommonAdUtil.toUserLablesActivity(mContext, errorMsg);
					} else {
						showToast(errorMsg);
					}
				}
			}

			@Override
			protected void onFinish() {
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	private void hidenSoft() {
		// Hides the keyboard for the reply field only while the input method manager reports
		// itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			hideSoftInputFromWindow(gb_topic_et_reply);

		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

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
	 * Highlights the dot for the new page and resets the previously selected one when that index
	 * exists in the container.
	 */
	private void setPagerIndex(ViewGroup viewGroup, int vIndex, int position) {
		((ImageView) viewGroup.getChildAt(position)).setImageResource(R.drawable.news_friend_pop1);
		if (vIndex < viewGroup.getChildCount()) {
			((ImageView) viewGroup.getChildAt(vIndex)).setImageResource(R.drawable.settings_time_normal_1);
		}
	}

	/**
	 * Without external storage only a message is shown. Otherwise the camera writes to a
	 * time-named file in the cache directory, and that file is handed to CompressPhotoActivity
	 * when the CAMERA result returns.
	 */
	private void cameraImage() {
		if (!Util.isHasSDcard()) {
			showToast(getString(R.string.ysh_sdcard_message));
		} else {
			File file = Util.makeDirs(GlobalConstant.FILE_CACHE_DIR);
			picFile = new File(file, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			// 启动相机程序
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent, CAMERA);
		}
	}

	private void selectPhoto() {
		// Album picks start with startActivity, so no result comes back here; onResume appends
		// whatever paths are then in Bimp.drr. selectedSize and maxSize 6 are passed so the album
		// can cap the total.
		Intent intent = new Intent(mContext, LocalAlbum.class);
		intent.putExtra("selectedSize", uploadImageList.size() + "");
		intent.putExtra("maxSize", 6);
		startActivity(intent);

	}

	@Override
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

	/**
	 * Hands the picture list to the grid and shows the picture count in both badges, hiding them
	 * when nothing is attached; Bimp.drr is emptied so onResume does not add the same paths again.
	 */
	private void refreshPathList(boolean is_delete) {
		Bimp.drr.clear();
		picAdapter.setList(uploadImageList);
		if (uploadImageList.size() > 0) {
			ll_flag.setVisibility(View.VISIBLE);
			tv_flag.setText(uploadImageList.size() + "");
			ll_flag2.setVisibility(View.VISIBLE);
			tv_flag2.setText(uploadImageList.size() + "");
		} else {
			ll_flag.setVisibility(View.GONE);
			ll_flag2.setVisibility(View.GONE);
		}
	}

	private void sendZanRequest(View v, final String status) {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading), false);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("postId", postId);
		params.put("status", status);
		// On success flips the like icon and adjusts the count by one without going below zero,
		// then broadcasts ZAN_FALG with state, count and post id. isPraise changes only when a
		// count was present. Error code 24140 sets the liked icon and isPraise "1" without a
		// toast.
		HttpRequestUtil.sendHttpPostRequest(this, "sqPraise/save", params, CommonResp.class, new NetHandler(this) {
			@Override
			public void onSuccess(Message msg) {
				ProgressUtil.dismissProgressDialog();
				String str = "";
				if (msg.obj != null && msg.obj instanceof CommonResp) {
					String praiseNum = detailItem.getPraiseNum();
					if (status.equals("0")) {
						str = "点赞成功";
						ImageUtil.setImageResource(topic_detail_zan_btn_iv, R.drawable.gb_topic_tozan_sel);
						if (!StringUtil.isEmpty(praiseNum)) {
							int parseInt = Integer.parseInt(praiseNum);
							parseInt += 1;
							detailItem.setPraiseNum(parseInt + "");
							tv_zan_count.setText("赞" + " " + detailItem.getPraiseNum());
							detailItem.setIsPraise("1");
						}
					} else if (status.equals("1")) {
						str = "取消点赞成功";
						ImageUtil.setImageResource(topic_detail_zan_btn_iv, R.drawable.gb_topic_tozan_nor);
						if (!StringUtil.isEmpty(praiseNum)) {
							int parseInt = Integer.parseInt(praiseNum);
							if (parseInt > 0) {
								parseInt = parseInt - 1;
							}
							detailItem.setPraiseNum(parseInt + "");
							tv_zan_count.setText("赞" + " " + detailItem.getPraiseNum());
							detailItem.setIsPraise("0");
						}
					}
					commentAdapter.notifyDataSetChanged();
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
			public void onFailed(String errCode, String errMsg, Message msg) {
				ProgressUtil.dismissProgressDialog();
				if (errCode.equals("24140")) {
					ImageUtil.setImageResource(topic_detail_zan_btn_iv, R.drawable.gb_topic_tozan_sel);
					detailItem.setIsPraise("1");
				} else {
					showToast(errMsg);
				}
			}
		});
	}

	/**
	 * Builds the sqComment/save body: the text has leading and trailing line breaks removed, is
	 * converted with string2Unicode and passed through setFacePic; commentId is added only for
	 * replies and bcImgIds only when picture ids exist.
	 */
	private void sendAddContentRequest(String commentContent, String picIds) {
		paramHashMap.clear();
		paramHashMap.put("postId", postId);
		String s = Util.replaceStartLineBreak(Util.replaceEndLineBreak(commentContent));
		paramHashMap.put("content", GbForumFaceUtil.setFacePic(mContext, StringUtil.string2Unicode(s)));
		paramHashMap.put("type", sendType + "");
		if (sendType == 2) {
			paramHashMap.put("commentId", commentId);
		}
		if (!StringUtil.isEmpty(picIds)) {
			paramHashMap.put("bcImgIds", picIds);
		}
		if (is_realName) {
			isAnonymous = "0";
		} else {
			isAnonymous = "1";
		}
		paramHashMap.put("isAnonymous", isAnonymous);
		HttpRequestUtil.sendHttpPostRequest(mContext, "sqComment/save", paramHashMap, GbCommentResp.class,
				newCommonHandler);
	}

	private int screenHeight = 0;
	private int keyHeight = 0;
	private View activityRootView;

	/**
	 * Collapses the composer back to the bottom bar with the keyboard hidden and re-evaluates the
	 * hint under the post.
	 */
	private void refreshAddUI() {
		hidenSoft();
		ll_one.setVisibility(View.VISIBLE);
		topic_detail_pl_content_ll.setVisibility(View.GONE);
		gb_topic_fb_ll.setVisibility(View.GONE);
		refresh();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
			int oldBottom) {
		// A bottom edge moving up by more than keyHeight marks the keyboard as shown, moving down
		// by as much marks it hidden. With a 1920 px screen keyHeight is 640, so 1920 to 1000 (920
		// px) counts while a 300 px change does not; zero bottoms are ignored.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
			keybroad_flag = true;
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
			keybroad_flag = false;
		}
	}

	private String isAnonymous;

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Picks orientation from the absolute acceleration on each axis: x at least 6 with z at most 6
	 * or y at least 6 requests landscape, e.g. x 8, y 1, z 3. Otherwise x at most 3 or y at most
	 * 3, each with z at most 6, requests portrait, e.g. x 1, y 9, z 2. Other readings keep the
	 * current orientation, and the request is skipped when it is already in place.
	 */
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		x = Math.abs(x);
		y = Math.abs(y);
		z = Math.abs(z);
		if ((x >= 6 && z <= 6) || (x >= 6 && y >= 6)) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			if ((x <= 3 && z <= 6) || (z <= 6 && y <= 3)) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * Login reloads the whole post and a reward action refreshes the reward block. Other actions
	 * update the status of a comment found by its floor extra, or of one of its child replies
	 * found by position.
	 */
	class ReceiverBrocast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.znj.login")) {
				// 只有重新登入之后才会初始化数据
				updateData();
			}else if(action.equals(Constants.ACTION_REWARD_DO)){
				myReward.sendRequest();
			} else {
				String status = intent.getStringExtra("status");
				int floor = -1;
				int type = -1;
				// The last comment whose floor equals the floor extra is used; with no match floor
				// stays -1 and a type 2 update is dropped.
				for (int i = 0; i < commentList.size(); i++) {
					if (commentList.get(i).getFloor().equals(intent.getStringExtra("floor"))) {
						floor = i;
					}
				}
				if (!StringUtil.isEmpty(intent.getStringExtra("type"))) {
					type = parseIntOrDefault(intent.getStringExtra("type"));
				}
				if (type != -1) {
					if (type == 2) {
						if (floor == -1 || StringUtil.isEmpty(status)) {
							return;
						}
						if (action.equals(DELETE_PARENT_FLAG)) {
							commentList.get(floor).setStatus(status);
						} else if (action.equals(DELETE_CHILD_FLAG)) {
							int pos = -1;
							if (!StringUtil.isEmpty(intent.getStringExtra("position"))) {
								pos = parseIntOrDefault(intent.getStringExtra("position"));
							}
							ArrayList<GbCommentItem> childList = commentList.get(floor).getSqCommentList();
							if (pos >= 0 && childList != null && pos < childList.size()
									&& childList.get(pos) != null) {
								childList.get(pos).setStatus(status);
							}
						}
						commentAdapter.notifyDataSetChanged();
					}
					// After any parseable type, DELETE_FLAG is broadcast for this post unless the
					// flag extra is exactly "-1".
					String stringExtra = intent.getStringExtra("flag");
					if (StringUtil.isEmpty(stringExtra) || !stringExtra.equals("-1")) {
						Intent it = new Intent();
						it.putExtra("postId", postId);
						it.setAction(DELETE_FLAG);
						sendBroadcast(it);
					}
				}
			}
		}

		/**
		 * Parses after trimming and returns -1 for text that is not a number: " 3 " gives 3, "abc"
		 * gives -1, which callers treat as absent.
		 */
		private int parseIntOrDefault(String value) {
			try {
				return Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	/**
	 * Initial selection of the recommend popup, taken from detailItem.isRec when the arrow is
	 * tapped and updated by the popup's choices.
	 */
	private int checkFlag = 0;// 校验是推荐还是普通，用于popwindow显示初始选中项

	/**
	 * Right chooses recommend (recType 2) and left normal (recType 3); both send sqPost/update,
	 * handled by updateHandler.
	 */
	LeftPopupWindow.onViewClickListener listener = new LeftPopupWindow.onViewClickListener() {
		@Override
		public void onRightClick() {
			checkFlag = 1; // 推荐
			recType = 2;
			sendUpdateTypeRequset();
		}

		@Override
		public void onMiddleClick() {
		}

		@Override
		public void onLeftClick() {
			checkFlag = 0; // 普通
			recType = 3;
			sendUpdateTypeRequset();
		}

		@Override
		public void dismiss() {
			commentAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Sends the post id and recType as type; recType must be set first, since updateHandler reads
	 * it to decide which badge state to show.
	 */
	private void sendUpdateTypeRequset() {
		ProgressUtil.showProgressDialog(mContext, getResources().getString(R.string.loading));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", postId);
		params.put("type", recType + "");
		HttpRequestUtil.sendHttpPostRequest(this, "sqPost/update", params, CommonResp.class, updateHandler);
	}
}
