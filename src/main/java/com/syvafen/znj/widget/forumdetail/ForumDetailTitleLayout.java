/*
 * Builds the title bar of a forum post detail screen and wires its four controls: back finishes
 * the hosting post-detail activity, the centre title opens a sort popup, the star adds or removes
 * a collection through ForumRequest, and share opens an ActionSheet whose choice arrives in
 * onClick(int). The host must push state in: setPostId and setData before sharing or collecting,
 * setCollection with the server's collect id, and setSortListener before the title can open a
 * popup or updateUI is called. A single isLoading flag, set before a request and cleared in its
 * onFinish callback, drops any star tap made while a collect or cancel request is in flight.
 */
package com.syvafen.znj.widget.forumdetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ShareUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MySortPopupWindow;
import com.syvafen.znj.widget.view.ActionSheet;

/**
 * 论坛校园贴详情
 * 自定义标题布局
 */
public class ForumDetailTitleLayout extends LinearLayout implements ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	private RelativeLayout common_title_left;
	private ImageView forum_detail_title_collection;
	private ImageView forum_detail_title_share;
    private FrameLayout common_title_center_text_fl;
    private ImageView common_title_arrow;
	/**
	 * Indices of the ActionSheet choices matched in onClick(int); any other index shares nothing.
	 */
	private static final int WECHAT_SESSION = 0;
	private static final int WECHAT_TIMELINE = 1;
	/**
	 * Value of isCollected that selects the filled star icon in setCollection.
	 */
	private static final int COLLECTED = 1;
	
	private ActionSheet mActionSheet; // 分享面板
	/**
	 * True from sending a collect or cancel request until its onFinish runs; both requests share
	 * it, so at most one of them is in flight at a time.
	 */
	private boolean isLoading;
	private ForumRequest mForumRequest; // 论坛详情请求类
	private String shareTitle;
	private String description; // 分享的描述
	private String shareImageUrl;
	private String postId;
	private int isCollected; // 是否被收藏
	private String collectId; // 收藏的id 请求取消收藏时需要
	private int isDescByDate;//正序或者逆序  1逆序 0正序
    private MySortPopupWindow mySortPopup;
    MySortPopupWindow.OnSortListener sortListener;

    public ForumDetailTitleLayout(Context context) {
		this(context, null);
	}

	public ForumDetailTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ForumDetailTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(21)
	public ForumDetailTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

    /**
     * Each call builds a fresh popup bound to the listener; when that popup is dismissed the arrow
     * goes back to the down icon, undoing the up icon set when it opens.
     */
    public void setSortListener(MySortPopupWindow.OnSortListener sortListener){
        this.sortListener = sortListener;
        mySortPopup = new MySortPopupWindow(getContext(), sortListener);
        if(mySortPopup.popupWindow != null){
            mySortPopup.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    common_title_arrow.setImageResource(R.drawable.gb_arrowdown_icon);
                }
            });
        }
    }

    public void setIsDescByDate(int isDescByDate) {
        this.isDescByDate = isDescByDate;
    }

    private void init() {
		mActionSheet = new ActionSheet();
		mForumRequest = new ForumRequest();
	}

    /**
     * Stores the order and pushes it into the popup at once; mySortPopup is used without a check
     * here, so setSortListener has to run first.
     */
    public void updateUI(int isDescByDate){
        this.isDescByDate = isDescByDate;
        mySortPopup.updateUI(isDescByDate);
    }
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		common_title_left = (RelativeLayout) findViewById(R.id.common_title_left);
		forum_detail_title_collection = (ImageView) findViewById(R.id.forum_detail_title_collection);
		forum_detail_title_share = (ImageView) findViewById(R.id.forum_detail_title_share);
        TextView common_title_center_text = (TextView)findViewById(R.id.common_title_center_text);
        common_title_arrow = (ImageView)findViewById(R.id.common_title_arrow);
        // Adds 30dp of right padding to the title text; the arrow is then made visible for the
        // sort popup.
        common_title_center_text.setPadding(0, 0, Util.dpToPixel(getContext(), 30), 0);
        common_title_arrow.setVisibility(VISIBLE);
        common_title_center_text_fl = (FrameLayout)findViewById(R.id.common_title_center_text_fl);
        common_title_center_text_fl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setSortListener has made a popup. The popup is refreshed with
                // the current order before it opens, and the arrow flips up only if the popup
                // actually showed.
                if(mySortPopup != null){

                    mySortPopup.updateUI(isDescByDate);
                    mySortPopup.showDownCenterWindow(common_title_center_text_fl);
                    if(mySortPopup.isShowing()){
                        common_title_arrow.setImageResource(R.drawable.gb_arrowtop_icon);
                    }
                }
            }
        });
		common_title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = getContext();
				// Only a NewForumCartDetailActivity host is finished; in any other context the
				// back tap does nothing.
				if (context instanceof NewForumCartDetailActivity) {
					NewForumCartDetailActivity activity = (NewForumCartDetailActivity) context;
					activity.finish();
				}
			}
		});
		forum_detail_title_collection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 是否登录
				if (LoginUtil.isLogin(getContext(), true)) {
					// The choice rests on collectId alone, not on isCollected, so the host must
					// pass the id whenever it marks the post collected.
					if (StringUtil.isEmpty(collectId)) {
						// (collectId 为空)表示未收藏 点击需要请求收藏
						addCollectRequest();
					} else {
						// collectId 不为空表示已收藏 点击需要取消收藏
						cancelCollecttionRequest(collectId);
					}
				}

			}
		});
		forum_detail_title_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This view is both the selection and the cancel listener, so a choice arrives in
				// onClick(int) and a cancel in onCancel.
				mActionSheet.showSheet(getContext(), ForumDetailTitleLayout.this, ForumDetailTitleLayout.this).setCanceledOnTouchOutside(true);
			}
		});
	}

	/**
	 * 请求取消收藏(只有收藏以后 collectId 不为空 才会请求取消收藏)
	 */
	public void cancelCollecttionRequest(String collectedId) {
		// A tap while any collect request is pending is dropped instead of queued.
		if (!isLoading) {
			isLoading = true;
			mForumRequest.cancelCollectForumCartDetail(collectedId, new JsonCallback<String>() {

				@Override
				protected void onSuccess(String result) {
					super.onSuccess(result);
					Toast.makeText(getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
					// Clearing collectId makes the next tap on the star ask to collect again.
					setCollection(0, null);
				}

				@Override
				protected void onFinish() {
					isLoading = false;
				}

			});
		}
	}

	/**
	 * 请求收藏
	 */
	public void addCollectRequest() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		// postId comes from setPostId; the server's reply is kept as the new collect id.
		mForumRequest.addCollectForumCartDetail(postId, new JsonCallback<String>() {

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// An empty reply leaves the star and collectId unchanged, so the post still counts
				// as not collected.
				if (!StringUtil.isEmpty(result)) {
					Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					setCollection(1, result);
				}
			}

			@Override
			protected void onFinish() {
				isLoading = false;
			}

		});
	}

	/**
	 * @param isCollected 是否被收藏
	 * @param collectId   被收藏的id isCollected 为1时有效
	 */
	public void setCollection(int isCollected, String collectId) {
		// Both fields change together; for example setCollection(1, "42") fills the star and makes
		// the next tap cancel collection 42.
		this.isCollected = isCollected;
		this.collectId = collectId;
		int i = 0;
		if(isCollected == COLLECTED){
			i = R.drawable.forum_collect_icon_sel;
		}else{
			i = R.drawable.forum_collect_icon_nor;
		}
		
		forum_detail_title_collection.setImageResource(i);
	}

	public void setData(String shareTitle, String shareDescription, String shareImageUrl) {
		this.shareTitle = shareTitle;
		this.description = shareDescription;
		this.shareImageUrl = shareImageUrl;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {

		// The cut is written back into description, so an 80-character text becomes its first 50
		// characters for this and every later share until setData runs again.
		if (description != null && description.length() > 50) {
			description = description.substring(0, 50);
		}
		switch (whichButton) {
			// 微信好友(回话)
			case WECHAT_SESSION:
				// The shared link is the post-detail URL constant followed by postId.
				ShareUtil.getInstance().shareToWeChatSession(GlobalConstant.SHARE_FORUM_POST_DETAIL_URL + postId, shareTitle, description,
						shareImageUrl);
				break;
			// 微信朋友圈
			case WECHAT_TIMELINE:
				String timelineDescription = description;
				if (!StringUtil.isEmpty(shareTitle)) {
					// The timeline text is "title-description", built after the cut, so title "Hi"
					// with a 50-character description gives 53 characters. The result is kept
					// only for this share.
					timelineDescription = shareTitle.concat("-") + description;
				}
				ShareUtil.getInstance().shareToWeChatTimeline(GlobalConstant.SHARE_FORUM_POST_DETAIL_URL + postId, shareTitle, timelineDescription,
						shareImageUrl);
				break;
			default:
				break;
		}
	}
}
