/*
 * Drives the title bar of a forum board detail screen, fading its background in and swapping icon
 * colours as the host reports scroll progress, and wiring back, collect and share controls. The
 * host calls updateActionBar with a fraction; the stored value also picks which icon set
 * setCollection uses, so star changes match the current look. Collecting goes through ForumRequest
 * with forumId, guarded by one isLoading flag cleared in each request's onFinish, and the server
 * reply becomes collectId, which alone decides whether a tap collects or cancels. Share opens an
 * ActionSheet whose choice arrives in onClick(int).
 */
package com.syvafen.znj.widget.forumdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.newforum.ForumModuleDetailActivity;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ShareUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.ActionSheet;

/**
 * 论坛版块详情
 * 状态栏背景色渐变
 */
public class GradientTitleLayout extends RelativeLayout implements ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Boundary on percent between the white icon set, used up to and including 0.3, and the red
	 * set used above it.
	 */
	private static final float THRESHOLD = 0.3f;
	private static final int WECHAT_SESSION = 0;
	private static final int WECHAT_TIMELINE = 1;
	private static final int COLLECTED = 1;
	private ImageView mBackImage;
	private TextView mBackText;
	private View mTitleBarBg;
	/**
	 * Last value given to updateActionBar; it is 0 until then, so setCollection uses the white-bar
	 * icons before any scroll update.
	 */
	private float percent;

	private ImageView mCollection;
	private ImageView mShare;
	
	private ActionSheet mActionSheet; // 分享面板
	private ForumRequest mForumRequest; // 论坛详情请求类
	private boolean isLoading;
	private String collectId;
	private int isCollected;
	private String forumId;
	private String shareTitle;
	private String description; // 分享的描述
	private String shareImageUrl;

	public GradientTitleLayout(Context context) {
		this(context, null);
	}

	public GradientTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GradientTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mActionSheet = new ActionSheet();
		mForumRequest = new ForumRequest();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBackImage = (ImageView) findViewById(R.id.title_back_image);
		mBackText = (TextView) findViewById(R.id.title_back_textview);
		mTitleBarBg = findViewById(R.id.titlebar_bg);
		mCollection = (ImageView) findViewById(R.id.title_collection);
		mShare = (ImageView) findViewById(R.id.title_share);

		// The back arrow and the back text both finish the host, but only when it is a
		// ForumModuleDetailActivity; otherwise a tap does nothing.
		mBackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				if (context instanceof ForumModuleDetailActivity) {
					ForumModuleDetailActivity activity = (ForumModuleDetailActivity) context;
					activity.finish();
				}
			}
		});
        mBackText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                if (context instanceof ForumModuleDetailActivity) {
                    ForumModuleDetailActivity activity = (ForumModuleDetailActivity) context;
                    activity.finish();
                }
            }
        });
		mCollection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 是否登录
				if (LoginUtil.isLogin(getContext(), true)) {
					// collectId alone picks the request here; isCollected only picks the icon.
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

		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActionSheet.showSheet(getContext(), GradientTitleLayout.this, GradientTitleLayout.this).setCanceledOnTouchOutside(true);
			}
		});
	}

	/**
	 * For example 0.5 gives red back text and icon, the red share icon and a half-opaque
	 * background; exactly 0.3 stays on the white set because the test is strict. The collect icon
	 * follows the isCollected value last set.
	 */
	public void updateActionBar(float percent) {
		this.percent = percent;
		int textColor, drawableId, collectionResId , shareResId ;
		if (percent > THRESHOLD) {
			textColor = R.color.red_e70010_color;
			drawableId = R.drawable.gb_forum_back_down_red;
			collectionResId = isCollected == COLLECTED ? R.drawable.ic_collected_normal : R.drawable.ic_collection_press;
			shareResId = R.drawable.gb_right_share_icon;
		} else {
			textColor = R.color.white_color;
			drawableId = R.drawable.gb_forum_back_down;
			collectionResId = isCollected == COLLECTED ? R.drawable.ic_collected_press : R.drawable.ic_collection_normal;
			shareResId = R.drawable.ic_share;
		}
		mBackImage.setImageResource(drawableId);
		mBackText.setTextColor(getResources().getColor(textColor));
		mCollection.setImageResource(collectionResId);
		// The fraction is used directly as the background's alpha, which View reads on a 0 to 1
		// scale.
		mTitleBarBg.setAlpha(percent);
		mShare.setImageResource(shareResId);
		 
	}

	public void setCollection(int isCollected, String collectId) {
		this.isCollected = isCollected;
		this.collectId = collectId;
		int i = 0;
		// Uses the stored percent so the star matches the colour set last chosen by
		// updateActionBar.
		if(percent > THRESHOLD){
			i = isCollected == COLLECTED ? R.drawable.ic_collected_normal : R.drawable.ic_collection_press;
		}else{
			i = isCollected == COLLECTED ? R.drawable.ic_collected_press : R.drawable.ic_collection_normal;
		}
		mCollection.setImageResource(i);
	}

	/**
	 * 请求收藏
	 */
	public void addCollectRequest() {
		// Drops the tap while a collect or cancel request is pending.
		if (isLoading) {
			return;
		}
		isLoading = true;
		mForumRequest.addCollectForModuleDetail(forumId, new JsonCallback<String>() {

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// Only a non-empty reply is taken as the new collectId; otherwise the star stays
				// unchanged.
				if (!StringUtil.isEmpty(result)) {
					Toast.makeText(getContext(),R.string.forum_detail_collected,  Toast.LENGTH_SHORT).show();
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
	 * 请求取消收藏(只有收藏以后 collectId 不为空 才会请求取消收藏)
	 */
	public void cancelCollecttionRequest(String collectedId) {
		if (!isLoading) {
			isLoading = true;
			mForumRequest.cancelCollectForModuleDetail(collectedId, new JsonCallback<String>() {

				@Override
				protected void onSuccess(String result) {
					super.onSuccess(result);
					Toast.makeText(getContext(), R.string.forum_detail_cancel_collection, Toast.LENGTH_SHORT).show();
					// Clearing collectId makes the next star tap collect again.
					setCollection(0, null);
				}

				@Override
				protected void onFinish() {
					isLoading = false;
				}
			});
		}
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public void setData(String shareTitle, String shareDescription, String shareImageUrl) {
		this.shareTitle = shareTitle;
		this.description = shareDescription;
		this.shareImageUrl = shareImageUrl;
	}

	@Override
	public void onClick(int whichButton) {

		// The 50-character cut is stored back into description, so it lasts for later shares until
		// setData replaces the text.
		if (description != null && description.length() > 50) {
			description = description.substring(0, 50);
		}
		switch (whichButton) {
			// 微信好友(回话)
			case WECHAT_SESSION:
				ShareUtil.getInstance().shareToWeChatSession(GlobalConstant.SHARE_FORUM_MODULE_DETAIL_URL + forumId, shareTitle, description,
						shareImageUrl);
				break;
			// 微信朋友圈
			case WECHAT_TIMELINE:
				// Both targets get the same link, title, cut description and image; only the
				// ShareUtil method differs.
				ShareUtil.getInstance().shareToWeChatTimeline(GlobalConstant.SHARE_FORUM_MODULE_DETAIL_URL + forumId, shareTitle, description,
						shareImageUrl);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancelled share sheet is closed explicitly here.
		dialog.dismiss();
	}

}
