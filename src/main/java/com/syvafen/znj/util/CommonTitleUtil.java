/*
 * Fills in the shared title bar, and starts the ad slot, inside an activity or a view tree. Every
 * method looks its widgets up by resource ID, sets text, icons, visibility and click listeners,
 * and stores nothing. So the layout being set up must contain the matching IDs, or findViewById
 * returns null and the later calls throw NullPointerException. The overloads differ in three ways:
 * the root they search (View or Activity), what a tap on the left area does (nothing, finish the
 * activity, or a listener the caller passes), and whether the right side shows an image or text.
 * The last two methods work on the separate reward title layout, which has its own IDs.
 */
package com.syvafen.znj.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.CommonAdView;

/**
 * 标题栏初始化工具类
 * 
 */
public class CommonTitleUtil {
	/**
	 * 初始化广告布局
	 * 
	 * @param activity
	 * @param position
	 */
	public static void initAdView(View activity, String position) {
		// Looks the ad view up under the given view, not the whole window. The position is set
		// before sendAdRequest, and every call sends a new request.
		CommonAdView commonAdView = ((CommonAdView) activity
				.findViewById(R.id.common_ad_view));
		commonAdView.setPosition(position);
		commonAdView.sendAdRequest();
	}

	/**
	 * 初始化广告布局
	 * 
	 * @param activity
	 * @param position
	 */
	public static void initAdView(Activity activity, String position) {
		// Same steps as the View overload, but the lookup searches the activity's content
		// hierarchy.
		CommonAdView commonAdView = ((CommonAdView) activity
				.findViewById(R.id.common_ad_view));
		commonAdView.setPosition(position);
		commonAdView.sendAdRequest();
	}

	/**
	 * Searches under the given view instead of an activity, so it can fill a title bar inside a
	 * layout that is not the activity's own content.
	 */
	public static void initCommonTitle(View activity, String titleStr,
			int rightImageId, boolean isHiddenLeft, boolean isHiddenRight) {
		TextView titleView = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.common_title_left);
		LinearLayout leftBackLayout = (LinearLayout) activity
				.findViewById(R.id.common_left_back);
		ImageView leftBackView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		// A null or empty title leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}

		// When isHiddenLeft is true nothing on the left is touched, so it keeps the visibility set
		// in the layout XML.
		if (!isHiddenLeft) {
			leftBackView.setVisibility(View.VISIBLE);
			leftBackLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		// INVISIBLE hides the right area but keeps its space. When the right side is not hidden
		// and rightImageId is 0 (no resource), the right side is left exactly as the layout
		// defines it.
		if (isHiddenRight) {
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			if (rightImageId != 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageResource(rightImageId);
			}
		}
	}

	/**
	 * 初始化通用标题栏
	 * 
	 * @param activity
	 * @param titleStr
	 * @param rightImageId
	 * @param isHiddenLeft
	 * @param isHiddenRight
	 */
	public static void initCommonTitle(final Activity activity,
			String titleStr, int rightImageId, boolean isHiddenLeft,
			boolean isHiddenRight) {
		// The back area finishes this activity, so a screen needs only this one call to get a
		// working back button.
		TextView titleView = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.common_title_left);
		LinearLayout leftBackLayout = (LinearLayout) activity
				.findViewById(R.id.common_left_back);
		ImageView leftBackView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}

		if (!isHiddenLeft) {
			leftBackView.setVisibility(View.VISIBLE);
			// The listener goes on the common_left_back container, so the whole container is the
			// tap target, not just the arrow image. The activity parameter is final so the
			// anonymous listener can capture it.
			leftBackLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		if (isHiddenRight) {
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			if (rightImageId != 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageResource(rightImageId);
			}
		}
	}

	/**
	 * 初始化通用标题栏
	 * 
	 * @param activity
	 * @param titleStr
	 * @param rightImageId
	 * @param isHiddenLeft
	 * @param isHiddenRight
	 * @param leftClick
	 */
	public static void initCommonTitle(final Activity activity,
			String titleStr, int rightImageId, boolean isHiddenLeft,
			boolean isHiddenRight, OnClickListener leftClick) {
		// Lets the caller decide what the back area does. For example, it can confirm before
		// leaving instead of finishing at once.
		TextView titleView = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		RelativeLayout layout = (RelativeLayout) activity
				.findViewById(R.id.common_title_left);
		LinearLayout leftBackLayout = (LinearLayout) activity
				.findViewById(R.id.common_left_back);
		ImageView leftBackView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}

		if (!isHiddenLeft) {
			leftBackView.setVisibility(View.VISIBLE);
			// A null leftClick is passed straight through and clears any earlier listener on the
			// back container.
			leftBackLayout.setOnClickListener(leftClick);
		}

		if (isHiddenRight) {
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			if (rightImageId != 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageResource(rightImageId);
			}
		}
	}

	/**
	 * 
	 * 初始化通用标题栏
	 * 
	 * @param activity
	 * @param titleStr
	 * @param rightText
	 * @param isHiddenLeft
	 * @param isHiddenRight
	 */
	public static void initCommonTitle(final Activity activity,
			String titleStr, String rightText, boolean isHiddenLeft,
			boolean isHiddenRight) {
		// The right side shows a text label instead of an icon, and the image view is hidden so
		// the two never show together.
		TextView titleView = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		RelativeLayout leftLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_left);
		ImageView leftBackView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		TextView rightTextView = (TextView) activity
				.findViewById(R.id.common_title_right_text);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}

		if (!isHiddenLeft) {
			leftBackView.setVisibility(View.VISIBLE);
			// Unlike the image overloads, this one attaches the finish listener to the whole
			// common_title_left region.
			leftLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}

		if (isHiddenRight) {
			rightLayout.setVisibility(View.INVISIBLE);
			// Besides being invisible, the right region is made non-clickable.
			rightLayout.setClickable(false);
		} else {
			// For example, rightText "保存" shows the label and sets the right image to GONE.
			if (!TextUtils.isEmpty(rightText)) {
				rightLayout.setVisibility(View.VISIBLE);
				rightTextView.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.GONE);
				rightTextView.setText(rightText);
			} else {
				// A null or empty rightText hides the right area even when isHiddenRight is false.
				rightLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 初始化通用标题栏
	 * 
	 * @param activity
	 * @param titleStr
	 * @param leftImageId
	 * @param rightImageId
	 * @param isHiddenLeft
	 * @param isHiddenRight
	 */
	public static void initCommonTitle(Activity activity, String titleStr,
			int leftImageId, int rightImageId, boolean isHiddenLeft,
			boolean isHiddenRight) {
		// Only lets the caller swap the left icon. No click listener is attached on either side,
		// so taps need wiring elsewhere.
		TextView titleView = (TextView) activity
				.findViewById(R.id.common_title_center_text);
		ImageView leftBackView = (ImageView) activity
				.findViewById(R.id.common_left_back_imageview);
		RelativeLayout rightLayout = (RelativeLayout) activity
				.findViewById(R.id.common_title_right);
		ImageView rightImageView = (ImageView) activity
				.findViewById(R.id.common_title_right_imageview);

		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}

		if (!isHiddenLeft) {
			leftBackView.setVisibility(View.VISIBLE);
			// A leftImageId of 0 keeps the icon from the layout and only makes it visible.
			if (leftImageId != 0) {
				leftBackView.setImageResource(leftImageId);
			}
		}

		if (isHiddenRight) {
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			if (rightImageId != 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				rightImageView.setImageResource(rightImageId);
			}
		}
	}

	/**
	 * 奖励界面布局用的标题
	 * 
	 * @param activity
	 * @param titleStr
	 * @param leftImageId
	 * @param rightText
	 * @param isHiddenLeft
	 * @param isHiddenRight
	 * @param rightClick
	 */
	public static void initCommonTitle(final Activity activity,
			String titleStr, int leftImageId, String rightText,
			boolean isHiddenLeft, boolean isHiddenRight,
			OnClickListener rightClick) {
		// Uses the reward title IDs, so it works only on screens that include that layout, not the
		// common title bar.
		TextView titleView = (TextView) activity
				.findViewById(R.id.reward_title_tv);
		ImageView leftBackIv = (ImageView) activity
				.findViewById(R.id.reward_title_back_iv);
		LinearLayout reward_title_back_ll = (LinearLayout) activity
				.findViewById(R.id.reward_title_back_ll);
		LinearLayout rightLayout = (LinearLayout) activity
				.findViewById(R.id.reward_title_right_ll);
		TextView rightTv = (TextView) activity
				.findViewById(R.id.reward_title_right_tv);
		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}
		// Here hidden parts use GONE, so their space collapses, unlike INVISIBLE in the common
		// title methods.
		if (!isHiddenLeft) {
			reward_title_back_ll.setVisibility(View.VISIBLE);
			if (leftImageId != 0) {
				leftBackIv.setImageResource(leftImageId);
			}

			reward_title_back_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		} else {
			reward_title_back_ll.setVisibility(View.GONE);
		}
		if (!isHiddenRight) {
			rightLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(rightText)) {
				rightTv.setText(rightText);
			}
			// A null rightClick keeps any listener set earlier instead of clearing it.
			if (rightClick != null) {
				rightLayout.setOnClickListener(rightClick);
			}
		} else {
			rightLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * 给奖励界面使用
	 * 
	 * @param titleStr
	 * @param leftImageId
	 * @param rightText
	 * @param isHiddenLeft
	 * @param isHiddenRight
	 * @param rightClick
	 */
	public static void initRewardCommonTitle(final Activity activity,
			String titleStr, int leftImageId, String rightText,
			boolean isHiddenLeft, boolean isHiddenRight, OnClickListener rightClick) {
		// Same reward layout as the overload above, but it also switches the right side between
		// the reward_title_right_iv image and the text.
		TextView titleView = (TextView) activity.findViewById(R.id.reward_title_tv);
		ImageView leftBackIv = (ImageView) activity.findViewById(R.id.reward_title_back_iv);
		LinearLayout reward_title_back_ll = (LinearLayout) activity.findViewById(R.id.reward_title_back_ll);
		LinearLayout rightLayout = (LinearLayout) activity.findViewById(R.id.reward_title_right_ll);
		TextView rightTv = (TextView) activity.findViewById(R.id.reward_title_right_tv);
		ImageView rightImage = (ImageView) activity.findViewById(R.id.reward_title_right_iv);

		if (!TextUtils.isEmpty(titleStr)) {
			titleView.setText(titleStr);
		}
		if (!isHiddenLeft) {
			reward_title_back_ll.setVisibility(View.VISIBLE);
			if (leftImageId != 0) {
				leftBackIv.setImageResource(leftImageId);
			}

			reward_title_back_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		} else {
			reward_title_back_ll.setVisibility(View.GONE);
		}
		if (!isHiddenRight) {
			rightLayout.setVisibility(View.VISIBLE);
			// Non-empty text shows the text and hides the image. Null or empty text does the
			// reverse, so the right side always shows exactly one of them.
			if (!TextUtils.isEmpty(rightText)) {
				rightTv.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
				rightTv.setText(rightText);
			} else {
				rightTv.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
			}

			// A null rightClick keeps the existing listener, as in the reward overload above.
			if (rightClick != null) {
				rightLayout.setOnClickListener(rightClick);
			}
		} else {
			// GONE removes the whole right area, text and image together.
			rightLayout.setVisibility(View.GONE);

		}

	}
}
