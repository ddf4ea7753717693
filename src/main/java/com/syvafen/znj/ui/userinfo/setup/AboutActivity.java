/*
 * Shows an about screen with the app name and version, a user agreement link, a tappable phone
 * number and a title-bar menu. initViews fills the views and builds the drop-down popup.
 * bindListener then sends three views to onClick, which chooses an action by view id. A tap on the
 * phone number asks for confirmation before the call is placed.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserAgreementActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.TitlePopupWindow;

/**
 * @Description 关于我们
 * @关键类 AboutActivity.java
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private View titleRightView;
	private TextView mNameVersion;
	private TitlePopupWindow popupWindow;
	private TextView tv_phone;
	private View mWeChatContainer;

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "关于我们", R.drawable.news_share_icon, false, false);
		titleRightView = findViewById(R.id.common_title_right);

		mNameVersion = (TextView) findViewById(R.id.about_app_name_version);
		// Builds text such as "AppName  V2.3.1": the app name string, two spaces, "V", then the
		// version name that Util reads at runtime.
		mNameVersion.setText(getString(R.string.app_name) + "  V" + Util.getApkVersionName(mContext));
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		mWeChatContainer = findViewById(R.id.wechat_container);
		mWeChatContainer.setVisibility(View.GONE);
		// Only the search entry does anything: it opens SearchMenuActivity with a "position" extra
		// of 0. The mine and home entries are left empty.
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			@Override
			public void onMineViewClick() {
			}

			@Override
			public void onHomeViewClick() {
			}

			@Override
			public void onSearchViewClick() {
				Intent searchIntent = new Intent(mContext, SearchMenuActivity.class);
				searchIntent.putExtra("position", 0);
				startActivity(searchIntent);
			}
		});

	}

	@Override
	public void bindListener() {
		// All three views are looked up in initViews, so this must run after it or these calls hit
		// null.
		titleRightView.setOnClickListener(this);
		findViewById(R.id.ll_about_user_agreement).setOnClickListener(this);
		tv_phone.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.about_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
	}

	/**
	 * phone is the text shown in tv_phone, placed unchanged after "tel:". Confirming uses
	 * ACTION_CALL, which places the call directly instead of opening the dialer, so the app needs
	 * the call-phone permission. Cancel only closes the dialog.
	 */
	private void showPhoneDialog(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认拨打电话吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent phoneIntent = new Intent();
				phoneIntent.setAction(Intent.ACTION_CALL);
				phoneIntent.setData(Uri.parse("tel:" + phone));
				mContext.startActivity(phoneIntent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_about_user_agreement:
			Intent intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_phone:
			showPhoneDialog(tv_phone.getText().toString());
			break;
		case R.id.common_title_right:
			// The popup drops below the whole title layout, not below the tapped button.
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		default:
			break;
		}

	}

}
