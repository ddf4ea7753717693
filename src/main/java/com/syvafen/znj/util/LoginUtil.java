/*
 * Keeps the app's login state in step across three places: the userinfo_preference
 * SharedPreferences file, keys written through SharedPreferencesUtil, and fields on the
 * ZNJApplication singleton (loginUserItem, uid, username, phone, the cookie containers).
 * saveLoginInfo writes a logged-in user to all of them, then asks the server whether a payment
 * password exists, and the static handler stores the answer. clearCookie and the logout methods
 * blank them again. The isLogin, isVerify, checkLogin and isLoginForResult checks read either uid
 * or the token, and when nobody is logged in they open UserLoginActivity unless
 * isStartLoginActivity is set. getCheckLoginParams builds the uid and token map that requests
 * send.
 */
package com.syvafen.znj.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.UserExtraInfoItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserExtraInfoResp;
import com.syvafen.znj.logic.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.UserLoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginUtil
{
	/**
	 * login, isLogin, checkLogin and isLoginForResult check this before launching the login screen
	 * and skip the launch while it is true. Nothing in this class changes it.
	 */
	public static boolean isStartLoginActivity = false;

	/**
	 * 登录方法不带参数
	 * @param context
	 */
	public static void login(Context context)
	{
		if (!isStartLoginActivity)
		{
			// Dropping loginUserItem first makes isLogin(Context) and getCheckLoginParams report a
			// logged-out user until saveLoginInfo stores a new one.
			ZNJApplication.getInstance().loginUserItem = null;
			Intent intent = new Intent(context, UserLoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 登录方法，带跳转地址和响应类
	 * @param context
	 */
	public static void login(Context context, String url, Class<?> rspBean)
	{
		if (!isStartLoginActivity)
		{
			ZNJApplication.getInstance().loginUserItem = null;
			Intent intent = new Intent(context, UserLoginActivity.class);
			// The login screen receives the redirect target and the response class as extras. The
			// Class object goes in as a Serializable. No NEW_TASK flag is set here, so the
			// caller's context should be an Activity.
			intent.putExtra("redirectUrl", url);
			intent.putExtra("rspBeanClass", rspBean);
			context.startActivity(intent);
		}
	}

	/**
	 * 退出用户登录
	 * @param context
	 */
	public static void logout(Context context)
	{
		// Local state is cleared before the com.znj.logout broadcast, so receivers already see it
		// empty. The final isLogin call then finds an empty uid and opens the login screen with
		// isNeedToHome set.
		clearCookie(context);
		Intent intent = new Intent();
		intent.setAction("com.znj.logout");
		context.sendBroadcast(intent);
		isLogin(context, null);
	}
	
	//清除cookie
	public static void clearUserInfoCookie(Context mContext){
		// Clears only the stored login cookie and the in-memory cookie map. Unlike clearCookie, it
		// leaves uid, token and the profile fields in place.
		SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_login_cookie", "");
		ZNJApplication.getInstance().cookieContiner.clear();
		
	}

	//clear all cookie
	public static void clearCookie(Context context)
	{
		// Blanks the saved password but keeps loginname, so the phone number is still there for
		// the next login.
		SharedPreferencesUtil.saveSharedPreferences(context, "loginpassword", "");
		// Removes the profile keys, the token time, the pay_password flag, both bankuai id keys
		// and isSystemAdmin. commit() writes synchronously before the in-memory reset below.
		SharedPreferences info = context.getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = info.edit();
		edit.remove("uid");
		edit.remove("username");
		edit.remove("phone");
		edit.remove("marry");
		edit.remove("car");
		edit.remove("pay_password");
		edit.remove("fullname");
		edit.remove("head_image_url");
		edit.remove("gender");
		edit.remove("birthday");
		edit.remove("favourite");
		edit.remove("education");
		edit.remove("income");
		edit.remove("job");
		edit.remove("token_upate_date");// 清空token更新时间
		edit.remove("user_bankuai_id");
		edit.remove("user_forum_bankuai_id");
		edit.remove("isSystemAdmin");//清除版主权限
		edit.commit();
		SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_login_cookie", "");
		// uid is set to an empty value rather than null, so the null-triggered reload in isLogin
		// and isVerify does not reread preferences, and the emptiness test reports logged out.
		ZNJApplication.getInstance().uid = "";
		ZNJApplication.getInstance().username = "";
		ZNJApplication.getInstance().phone = "";
		ZNJApplication.getInstance().hasBind = false;
		GlobalVariable.RECEIPT_ADDRESS_ID = "";
		ZNJApplication.getInstance().refundBankItem = null;
		ZNJApplication.getInstance().loginUserItem = null;
		/** cookieList Vector */
		ZNJApplication.getInstance().cookieList.clear();
		/** cookieContiner HashMap */
		ZNJApplication.getInstance().cookieContiner.clear();
		ZNJApplication.getInstance().formhash = "";
	}

	/**
	 * 退出用户登录，并重新打开登录页
	 * @param context
	 * @param flag
	 */
	public static void logout(Activity context, boolean flag)
	{
		clearCookie(context);
		Intent intent = new Intent();
		intent.setAction("com.znj.logout");
		context.sendBroadcast(intent);
		isLogin(context, null, flag);
	}

	/**
	 * 服务器端需要判断用户是否登录，每次请求都要传递uid+token
	 * @return
	 */
	public static Map<String, Object> getCheckLoginParams()
	{
		// Returns an empty map, never null, when no user is stored or when uid or token is empty.
		// uid and token are added together or not at all.
		Map<String, Object> map = new HashMap<String, Object>();
		UserItem userItem = ZNJApplication.getInstance().loginUserItem;
		if (userItem != null)
		{
			String uid = userItem.getUid();
			String token = userItem.getToken();
			if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token))
			{
				map.put("uid", uid);
				map.put("token", token);
			}
		}
		return map;
	}

	/**
	 * 服务器端需要判断用户是否登录，每次请求都要传递uid+token
	 * @return
	 */
	public static Map<String, Object> getCheckLoginParamsWithPage(int page,int ppp)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		UserItem userItem = ZNJApplication.getInstance().loginUserItem;
		if (userItem != null)
		{
			String uid = userItem.getUid();
			String token = userItem.getToken();
			if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token))
			{
				map.put("uid", uid);
				map.put("token", token);
			}
		}
		// The paging keys are added only when both values are positive. For example, page 2 with
		// ppp 20 adds both, while page 0 leaves only the login keys.
		if (page>0&&ppp>0) {
			map.put("page", page);
			map.put("ppp", ppp);
		}
		return map;
	}
	
	/**
	 * 跳转到用户个人中心页面
	 * @param context
	 * @param targetUid
	 */
	public static void jumpUserInfoPage(Context context, String targetUid)
	{
		// Uses the token-based check, so a user counts as logged in only when loginUserItem holds
		// a non-empty token.
		boolean bLogin = isLogin(context);
		if (bLogin)
		{
			// This is reached only when loginUserItem is non-null, so getUid() has an item to
			// read. targetUid must be non-null for equals.
			String uid = ZNJApplication.getInstance().loginUserItem.getUid();
			if (targetUid.equals(uid))
			{
			}
		}
		else
		{
			// jump to login
			Intent intent = new Intent(context, UserLoginActivity.class);
			context.startActivity(intent);
		}
	}

	// 判断是否已经登录
	public static boolean isLogin(Context context)
	{
		// validate login info
		UserItem userItem = ZNJApplication.getInstance().loginUserItem;
		// Judges login from the in-memory loginUserItem token alone. Neither context nor the
		// stored uid is read.
		if (userItem != null)
		{
			String token = userItem.getToken();
			if (!StringUtil.isEmpty(token))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean isLogin(Context context, boolean isNeedtoLogin)
	{
		boolean bLogin = false;
		// uid is loaded from userinfo_preference only while the field is still null. A missing key
		// yields an empty value, so later calls skip the reload.
		if (ZNJApplication.getInstance().uid == null)
		{
			SharedPreferences sharedata = context.getApplicationContext().getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
			ZNJApplication.getInstance().uid = sharedata.getString("uid", "");
		}
		if (StringUtil.isEmpty(ZNJApplication.getInstance().uid))
		{
			bLogin = false;
			// With isNeedtoLogin false this is a pure check. With true, the login screen is also
			// opened and false is still returned.
			if (!isNeedtoLogin)
			{
				return bLogin;
			}
			if (!isStartLoginActivity)
			{
				Intent intent = new Intent(context, UserLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		else
		{
			bLogin = true;
		}

		return bLogin;
	}

	/**
	 * 账号相关：未登录时打开登录页，登录后返回首页
	 * @param context
	 * @param skipTo
	 * @return
	 */
	public static boolean isLogin(Context context, String skipTo)
	{
		// Unlike the boolean overload, this reads only the in-memory uid with no preference
		// reload, and skipTo is never read. Returns false whenever uid is empty, even when the
		// launch is skipped.
		boolean bLogin = true;
		if (StringUtil.isEmpty(ZNJApplication.getInstance().uid))
		{
			bLogin = false;
			if (!isStartLoginActivity)
			{
				Intent intent = new Intent();
				intent.setClass(context, UserLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isNeedToHome", true);
				context.startActivity(intent);
			}
		}

		return bLogin;
	}

	/*************************************************************************************************************
	 * 账号相关：未登录时打开登录页，登录后返回首页
	 * @param context
	 * @param skipTo
	 * @param isToUserInfoHome
	 * @return
	 **/
	public static boolean isLogin(Context context, String skipTo,boolean isToUserInfoHome)
	{
		// Same as the two-argument form, but also forwards isToUserInfoHome as an extra.
		boolean bLogin = true;
		if (StringUtil.isEmpty(ZNJApplication.getInstance().uid))
		{
			bLogin = false;  //未登录
			if (!isStartLoginActivity)
			{
				Intent intent = new Intent();
				intent.setClass(context, UserLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isNeedToHome", true);
				intent.putExtra("isToUserInfoHome", isToUserInfoHome);
				context.startActivity(intent);
			}
		}
		
		return bLogin;
	}
	/**
	 * 确认登录验证
	 * @param context
	 * @param callback
	 */
	public static void checkLogin(Context context, LoginCallback callback)
	{
		// isVerify may load uid from preferences first. When logged in, the callback runs
		// synchronously. Otherwise the callback is never called and the login screen is started
		// for result with request code 10555, so context must be an Activity or the cast throws
		// ClassCastException.
		boolean isLogin = isVerify(context);
		if (isLogin)
		{
			callback.onLogin();
		}
		else
		{
			if (!isStartLoginActivity)
			{
				Intent intent = new Intent(context, UserLoginActivity.class);
				((Activity) context).startActivityForResult(intent, 10555);
			}
		}
	}

	/**
	 * Mirrors isLogin(Context, boolean), but starts the login screen for a result with the
	 * caller's requestCode, so context must be an Activity whenever a launch happens.
	 */
	public static boolean isLoginForResult(Context context, boolean isNeedtoLogin, int requestCode)
	{
		boolean bLogin = false;
		if (ZNJApplication.getInstance().uid == null)
		{
			SharedPreferences sharedata = context.getApplicationContext().getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
			ZNJApplication.getInstance().uid = sharedata.getString("uid", "");
		}
		if (StringUtil.isEmpty(ZNJApplication.getInstance().uid))
		{
			bLogin = false;
			if (!isNeedtoLogin)
			{
				return bLogin;
			}
			if (!isStartLoginActivity)
			{
				Intent intent = new Intent(context, UserLoginActivity.class);
				((Activity) context).startActivityForResult(intent, requestCode);
			}
		}
		else
		{
			bLogin = true;
		}

		return bLogin;
	}

	/**
	 * 确认登录验证 
	 */
	public static boolean isVerify(Context context)
	{
		// Same lazy uid load as isLogin(Context, boolean), but never opens a screen.
		boolean bVerify = false;
		if (ZNJApplication.getInstance().uid == null)
		{
			SharedPreferences sharedata = context.getApplicationContext().getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
			ZNJApplication.getInstance().uid = sharedata.getString("uid", "");
		}
		if (!StringUtil.isEmpty(ZNJApplication.getInstance().uid))
		{
			bVerify = true;
		}
		return bVerify;
	}

	/**
	 * 获取本地保存的用户信息
	 * @return
	 */
	public static UserItem getLoginInfo(Context context)
	{
		// Rebuilds a UserItem from the stored profile. Missing keys become empty strings and a
		// missing token time becomes 0. Token and isSystemAdmin are not set here.
		SharedPreferences share = context.getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
		String uid = share.getString("uid", "");
		String username = share.getString("username", "");
		String fullname = share.getString("fullname", "");
		String headImageUrl = share.getString("head_image_url", "");
		String gender = share.getString("gender", "");
		String birthday = share.getString("birthday", "");
		String phone = share.getString("phone", "");

		String favour = share.getString("favourite", "");
		String education = share.getString("education", "");
		String income = share.getString("income", "");
		String job = share.getString("job", "");
		String marry = share.getString("marry", "");
		String hascar = share.getString("car", "");
		long tokenUpdateDate = share.getLong("token_upate_date", 0);

		UserItem item = new UserItem();
		item.setUid(uid);
		item.setUsername(username);
		item.setFullname(fullname);
		item.setTelphone(phone);
		item.setHeadImageUrl(headImageUrl);
		item.setGender(gender);
		item.setBirthday(birthday);

		item.setFavourite(favour);
		item.setEducation(education);
		item.setIncome(income);
		item.setJob(job);
		item.setMarry(marry);
		item.setHascar(hascar);
		item.setTokenUpdateDate(tokenUpdateDate);

		return item;
	}

	public void saveSyncInfo()
	{
	}

	/**
	 * 本地自动保存用户的登录信息及账户信息
	 * @param phone
	 * @param pwd
	 * @param userItem
	 */
	public static void saveLoginInfo(Context mContext, String phone, String pwd, UserItem userItem)
	{
		// Phone and password are saved only when non-empty, so a null or empty value keeps the
		// previously saved one.
		if (!StringUtil.isEmpty(phone))
			SharedPreferencesUtil.saveSharedPreferences(mContext, "loginname", phone);
		if (!StringUtil.isEmpty(pwd))
			SharedPreferencesUtil.saveSharedPreferences(mContext, "loginpassword", pwd);
		if (userItem != null)
		// 注意获取新的token_upate_date
		{
			// The token time is the moment of this save, not a server value, so each call
			// refreshes it.
			long tokenUpdateDate = System.currentTimeMillis();
			SharedPreferences info = mContext.getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = info.edit();
			editor.putString("uid", userItem.getUid());// 用户编号
			editor.putString("isSystemAdmin", userItem.getIsSystemAdmin()); // 是否是版主
			editor.putString("username", userItem.getUsername()); // 用户名
			editor.putString("fullname", userItem.getFullname()); // 全名
			// 替换内网头像地址
			String headImgu = userItem.getHeadImageUrl();
			// Head image URLs that contain one fixed internal host are rewritten to the public
			// host before storing. Other URLs are stored as given.
			if (!StringUtil.isEmpty(headImgu) && headImgu.indexOf("http://172.20.146.210:81") != -1)
				headImgu = headImgu.replace("http://172.20.146.210:81", "http://bbs.example");
			editor.putString("head_image_url", headImgu); // 头像
			editor.putString("gender", userItem.getGender()); // 用户性别
			editor.putString("birthday", userItem.getBirthday()); // 用户出生日期
			editor.putString("phone", userItem.getTelphone()); // 用户电话号码

			editor.putString("favourite", userItem.getFavourite()); // 用户爱好
			editor.putString("education", userItem.getEducation()); // 用户受教育程度
			editor.putString("income", userItem.getIncome()); // 用户收入地位
			editor.putString("job", userItem.getJob()); // 用户职业
			editor.putString("marry", userItem.getMarry()); // 用户婚姻
			editor.putString("car", userItem.getHascar()); // 有车与否
			editor.putLong("token_upate_date", tokenUpdateDate); // token更新时间
			// The forum id lists are written through the same editor, so they land in the same
			// commit as the profile.
			SharedPreferencesUtil.saveForumList(mContext, userItem.getForumIdList(), editor);
			SharedPreferencesUtil.saveNewForumList(mContext, userItem.getSqForumIdList(), editor);
			// commit() runs before the in-memory fields are assigned, so stored and in-memory
			// state agree once this method returns.
			editor.commit();
			ZNJApplication.getInstance().loginUserItem = userItem;
			ZNJApplication.getInstance().uid = userItem.getUid();
			ZNJApplication.getInstance().username = userItem.getUsername();
			ZNJApplication.getInstance().phone = userItem.getTelphone();
			// hasBind simply follows whether the phone number is non-empty.
			if (!StringUtil.isEmpty(userItem.getTelphone()))
				ZNJApplication.getInstance().hasBind = true;
			else
				ZNJApplication.getInstance().hasBind = false;
			// Starts the asynchronous payment-password check. The reply is recorded by the static
			// handler below.
			getHasPayPassword(mContext, userItem.getUid());
		}
	}

	/**
	 * Handles the reply to getHasPayPassword. For what 1000, an error value of "200" stores
	 * pay_password true in both preferences and the application; any other value stores false.
	 * Messages with other what values are ignored.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1000:
				// msg.obj is cast without a check, so a what 1000 message must carry a CommonResp.
				String errorCode = ((CommonResp) msg.obj).getError();
				SharedPreferences sharedata = ZNJApplication.getInstance().getSharedPreferences("userinfo_preference", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedata.edit();
				if ("200".equals(errorCode))
				{
					editor.putBoolean("pay_password", true);
					ZNJApplication.getInstance().hasPayPassword = true;
				}
				else
				{
					editor.putBoolean("pay_password", false);
					ZNJApplication.getInstance().hasPayPassword = false;
				}
				editor.commit();
				break;
			}
		}
	};

	public static void getHasPayPassword(Context mContext, String uid)
	{
		// Does nothing for a null or empty uid. Otherwise it posts the uid and leaves recording of
		// the answer to handler.
		if (!TextUtils.isEmpty(uid))
		{
			HashMap<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("uid", uid);
			HttpRequestUtil.sendHttpPostRequest(mContext, "paymentPasswordApp/isExist", reqMap, CommonResp.class, handler);
		}
	}

	// 以下为获取用户扩展信息
	@SuppressLint("HandlerLeak")
	private Handler userExtraInfoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1000:
				// The instanceof test also rules out null. A reply of another type, or one without
				// an item, leaves the shared map unchanged.
				if (msg.obj != null && msg.obj instanceof UserExtraInfoResp)
				{
					UserExtraInfoResp resp = (UserExtraInfoResp) msg.obj;
					UserExtraInfoItem item = resp.userExtraInfoItem;
					if (item != null)
					{
						saveExtraInfo(item);
					}
				}
				break;
			}
		};
	};

	protected void saveExtraInfo(UserExtraInfoItem item)
	{
		// The shared map is cleared first, so fields that are empty in this reply disappear
		// instead of keeping older values. Keys follow the preference names: revenue is stored
		// under income, occupation under job, ismarried under marry, hascar under car.
		GlobalConstant.UserInfoPreference.userExtraInfoHashMap.clear();
		String favour = item.favourite;
		String education = item.education;
		String income = item.revenue;
		String job = item.occupation;
		String marry = item.ismarried;
		String hascar = item.hascar;
		if (!StringUtil.isEmpty(favour))
			saveHaspMap(favour, "favourite");
		if (!StringUtil.isEmpty(education))
			saveHaspMap(education, "education");
		if (!StringUtil.isEmpty(income))
			saveHaspMap(income, "income");
		if (!StringUtil.isEmpty(job))
			saveHaspMap(job, "job");
		if (!StringUtil.isEmpty(marry))
			saveHaspMap(marry, "marry");
		if (!StringUtil.isEmpty(hascar))
			saveHaspMap(hascar, "car");
	}

	private void saveHaspMap(String obj, String key)
	{
		ArrayList<String> tmpList = new ArrayList<String>();
		// String.split drops trailing empty entries: "a,b," gives [a, b], while "a,,b" gives [a,
		// "", b].
		String[] strArray = obj.split(",");
		for (int i = 0; i < strArray.length; i++)
			tmpList.add(strArray[i]);
		GlobalConstant.UserInfoPreference.userExtraInfoHashMap.put(key, tmpList);
	}

	public void sendUserInfoExtraRequest(Context mContext)
	{
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// Sends the current in-memory uid as is, and saveExtraInfo runs when the reply reaches
		// this instance's userExtraInfoHandler.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "https://app.example/siteapp/users/getuinfo", paramHashMap, UserExtraInfoResp.class, userExtraInfoHandler);
	}
}
