/*
 * Serves as the app-wide process object: at startup it initializes the map, database, logging,
 * image-loader, WeChat and push SDKs, then restores the logged-in user and cookies from
 * SharedPreferences and requests the region list. It holds the shared session state (uid, cookies,
 * counters, FM and player fields) that other classes read through getInstance(). It also keeps
 * several activity lists that later calls close in bulk. onCreate must set the static instance
 * before any step that calls getInstance(). attachBaseContext installs MultiDex before onCreate
 * runs.
 */
package com.syvafen.znj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mapapi.SDKInitializer;
import com.galnefen.connectevent.base.ManageLog;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.logic.model.DownloadItem;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.response.AreaListResp;
import com.syvafen.znj.service.delivery.ExecutorDelivery;
import com.syvafen.znj.ui.broadcast.MediaPlayerManager;
import com.syvafen.znj.ui.broadcast.entity.ChannelItem;
import com.syvafen.znj.ui.broadcast.entity.ProgramItem;
import com.syvafen.znj.ui.broadcast.entity.Song;
import com.syvafen.znj.ui.database.ZnjSqliteOpenHelper;
import com.syvafen.znj.ui.gesture.GesturePasswordActivity;
import com.syvafen.znj.ui.gesture.GesturePasswordUnlockActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.sign.SignInAdActivity;
import com.syvafen.znj.ui.umeng.PushItem;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserAddDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ImageCacheManager;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.ServiceUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.UEHandler;
import com.syvafen.znj.util.Util;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ZNJApplication extends MultiDexApplication {
	/**
	 * Set in onCreate, so getInstance() returns null for anything that runs before that point.
	 */
	private static ZNJApplication instance;

	/**
	 * 友盟推送推送信息处理对象
	 */
	public PushItem pushItem =null;
	
	/*************** 应用程序全局变量 *******************/
	private int currencySymbol=0;

	/*************** 用户相关变量 ************************/
	public String uid = "";
	public String username = "";
	public String phone = "";
	public UserItem loginUserItem;
	public long serverCurrentTime = System.currentTimeMillis();
	public long timeDifference = 0;// 服务器时间与客户端时间的差值，等于服务器减客户端时间
	public boolean hasBind = false;// 是否绑定手机号码
	public boolean hasSignIn = false;// 当前用户是否已经签到过了，默认未登录情况下认为是未签到的
	public boolean hasPayPassword = false;// 当前用户是否设置了支付密码
	public String formhash = "";
	public DisplayImageOptions options;// 图片加载必须要加的
	public DisplayImageOptions messageOptions;
	public DisplayImageOptions optionsCircle;
	public DisplayImageOptions optionsCircleNoCacheOnDisk;
	public DisplayImageOptions optionsCircleCacheOnDisk;
	public DisplayImageOptions newsOptions;
	public DisplayImageOptions newsRoudOptions;
	public DisplayImageOptions categoryOptions;
	public DisplayImageOptions uploadeOptions;
	public RefundBankItem refundBankItem;
	public boolean isOpenUnLockPage = false;

	public List<String> cookieList = new ArrayList<String>();
	/**
	 * Filled from the semicolon-separated cookie string that getUserInfo reads from preferences;
	 * holds one name-to-value entry per cookie.
	 */
	public HashMap<String, String> cookieContiner = new HashMap<String, String>();
	public HashMap<String, AdItem> adHashMap = new HashMap<String, AdItem>();
	public MediaPlayerManager mMediaPlayerManager;
	public ArrayList<AreaItem> areaList = new ArrayList<AreaItem>();
	public ArrayList<AreaItem> areaNanjingList = new ArrayList<AreaItem>();
	public String cityName = "";
	public String cityId = "1";
	public String fmHasNewComemnt;
	public String hasUnRead;
	public String forumHasNewComment;
	public String channelLogoUrl;
	public int publicNum;

	// FM
	public int channelId = 0;
	public int channelPosition;
	public String livePath = null;
	public ArrayList<ChannelItem> channelItemList = new ArrayList<ChannelItem>();

	// 定时关闭的参数
	public boolean stopTimeIsOpen = false;
	public   int     stopTime = 0;
	public boolean ad_jump = false;
	public ArrayList<Song> songList= new ArrayList<>();
	/**
	 * Only added to in this class, and getActivities hands out the live list, so callers see and
	 * can change its contents.
	 */
	private List<Activity> activities=new ArrayList<Activity>();
	/**
	 * Kept free of duplicates by addFinishActivity; closedFinishActivity finishes every entry and
	 * empties it.
	 */
	private List<Activity> finishActivities = new ArrayList<Activity>();
	public int znxNum;//未读评论及消息数量
	public int totalNum;
	public int broadcastNum;//广播直播预约（通知）
	private ImageCacheManager mCacheManager;
	public static String existFlag = null;
	private ExecutorDelivery mDelivery;
	/**
	 * Static but created fresh in each onCreate, so its entries last only as long as the process.
	 */
	public static  HashMap<String,Bitmap> imagesCache;
	public ArrayList<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();

	public IWXAPI mWXapi;// 微信支付
	private Hashtable<String, String> systemInfo;// 手机系统信息

	private UEHandler ueHandler;// 未知异常捕获
	public String user_medal_vip_cate_id;// 会员等级
	// 个人中心标识
	public boolean show_red = false;
	public ProgramItem programItem;
	public String imei;
	private PushAgent mPushAgent;
	/**
	 * Main activity list. Callers register and unregister through addActivity2Cache and
	 * removeActivity2Cache, and the closed... and is... methods scan it in insertion order.
	 */
	private ArrayList<Activity> cacheListActivity =  new ArrayList<Activity>();  //存储所有的Activity
	public boolean animation_flag = false; //直播动画标识
	public String forumId = null;
	public static ZNJApplication getInstance() {
		return (instance);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before instance is assigned, so it is given the application context directly and
		// must not rely on getInstance().
		SDKInitializer.initialize(getApplicationContext());
		// Must come before getUserPreference, getUserInfo and checkIsNewVersion, which all reach
		// this object through getInstance().
		instance = this;
		ProgressUtil.isUploadCancel = false;
		Util.removeNetworkStateTimeStamp(this);
		systemInfo = new Hashtable<String, String>();// 手机系统信息
		imagesCache = new HashMap<String, Bitmap>();
		ZnjSqliteOpenHelper.InitDataHelper(this);
		mCacheManager = ImageCacheManager.getInstance();
		// 设置是否打印日志
		LogUtil.isOpenLog = false;
		// Turns off file logging in two more log helpers, so none of the three writes logs at
		// startup.
		com.vallaren.ben.LogUtil.setOpenLogToFile(false);
		ManageLog.enableSaveLogToFile(false);
		getUserPreference();
		initDelivery();
		// Needs the main thread because it builds a WebView; onCreate runs there.
		initPhoneParams(this);
		initPhoneStateListener();
		initWeiXinApi();
		// Sets up the global ImageLoader, which every DisplayImageOptions built below is used
		// with.
		initImageLoader(getApplicationContext());

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		// Each options set below uses RGB_565 bitmaps (two bytes per pixel), power-of-two
		// subsampling and no memory cache; they differ in placeholder image, disk caching and
		// displayer.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ysh_transparent_img)
		.showImageOnFail(R.drawable.ysh_transparent_img)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		messageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		optionsCircle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_circle)
				.showImageOnFail(R.drawable.ysh_circle)
				.showImageForEmptyUri(R.drawable.ysh_circle)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.displayer(new CircleBitmapDisplayer())
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		// Same as optionsCircleCacheOnDisk except that disk caching is off, so each display
		// fetches the image again.
		optionsCircleNoCacheOnDisk = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_default_user_pic)
				.showImageOnFail(R.drawable.ysh_default_user_pic)
				.showImageForEmptyUri(R.drawable.ysh_default_user_pic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.displayer(new CircleBitmapDisplayer())
				.cacheOnDisk(false)
				.considerExifParams(true)
				.build();
		
		optionsCircleCacheOnDisk = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_default_user_pic)
				.showImageOnFail(R.drawable.ysh_default_user_pic)
				.showImageForEmptyUri(R.drawable.ysh_default_user_pic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.displayer(new CircleBitmapDisplayer())
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		newsOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.lhyz_default_rect)
				.showImageOnFail(R.drawable.lhyz_default_rect)
				.showImageForEmptyUri(R.drawable.lhyz_default_rect)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		// Draws images with corners rounded to a radius of 10 pixels.
		newsRoudOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ysh_no_pic)
				.showImageOnFail(R.drawable.ysh_no_pic)
				.showImageForEmptyUri(R.drawable.ysh_no_pic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		categoryOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.znj_default_image)
				.showImageOnFail(R.drawable.znj_default_image)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		// Has no placeholders and no caching, and scales to the exact target size rather than by
		// powers of two.
		uploadeOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	
		// Asynchronous: the result arrives later in areaListHandler on the main thread.
		initAreaData();
		getUserInfo();

		// Runs after getUserInfo, so the cookies restored from preferences are in place before an
		// upgrade clears them.
		checkIsNewVersion(getApplicationContext());

		// 友盟推送服务
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
	}
	
	private void initDelivery() {
		// Bound to the main looper, so results posted through this delivery run on the UI thread.
		mDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
	}

	public ExecutorDelivery getDelivery() {
		return mDelivery;
	}

	public List<Activity> getActivities() {
		return activities;
	}

	private void getUserInfo() {
		// Missing keys fall back to an empty string, so a first launch leaves uid, username and
		// phone empty.
		SharedPreferences commParaSp = getApplicationContext().getSharedPreferences("userinfo_preference", Context.MODE_PRIVATE);
		uid = commParaSp.getString("uid", "");
		username = commParaSp.getString("username", "");
		phone = commParaSp.getString("phone", "");
		// Written as "no" on every launch, so this flag starts over at each process start.
		SharedPreferencesUtil.saveSharedPreferences(getApplicationContext(), "sp_key_open_mobile_network", "no");
		// A stored phone number is treated as proof that a phone is bound; an empty or missing one
		// leaves hasBind false.
		if (!StringUtil.isEmpty(phone)) {
			hasBind = true;
		}
		hasPayPassword = commParaSp.getBoolean("pay_password", false);
		String cookieJsonStr = SharedPreferencesUtil.getSharedPreferences(getApplicationContext(), "sp_key_login_cookie", "");
		// A malformed cookie string throws in cookieJsonStr; the exception is only logged, and any
		// pairs stored before the bad segment stay in the map.
		try {
			if (!StringUtil.isEmpty(cookieJsonStr)) {
				cookieJsonStr(cookieJsonStr);
			}
		} catch (Exception e) {
			LogUtil.e("", "", e);
		}
	}

	/**
	 * Compares the installed versionCode with the last one stored. When the installed code is
	 * higher, it stores the new code, logs out of push and clears cookies, so an upgrade forces a
	 * new login. An equal or lower stored value changes nothing.
	 */
	private void checkIsNewVersion(Context context) {
		try {
			// 当前应用的包名
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = info.versionCode; // 获取版本号
			int version = SharedPreferencesUtil.getLastVersion(context);
			if (version < versionCode) {
				SharedPreferencesUtil.setLastVersion(context, versionCode);
				UserSetupActivity.logoutUmeng(ZNJApplication.getInstance());
				LoginUtil.clearCookie(context);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
    
    private  void cookieJsonStr(String cookieJsonStr){
        // Splits on ";" only, so spaces are kept. For example "a=1; b=2" stores keys "a" and " b"
        // with values "1" and "2".
        String[] split = cookieJsonStr.split(";");
        if (split!=null&&split.length>0) {
            for (int i = 0; i < split.length; i++) {
                // Splits each segment at its first "=", so a value may itself contain "=". A
                // segment with no "=" gives -1, and substring(0, -1) then throws.
                int start = split[i].indexOf("=");
                String key = split[i].substring(0,start);
                String value = split[i].substring(start+1,split[i].length());
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                getInstance().cookieContiner.put(key, value);
            }
        }
    }

	public void addActivity2Cache(Activity activity){
		if (cacheListActivity != null){
			// Does not check for duplicates, so the same activity can be added twice.
			cacheListActivity.add(activity);
		}
	}

	public void removeActivity2Cache(Activity activity){
		// Removes only the first occurrence if an activity was added twice.
		if (cacheListActivity != null && cacheListActivity.contains(activity)){
			cacheListActivity.remove(activity);
		}
	}
	/**
	 * 退出登录，关闭所有activity
	 */
	public void closedAllActivity(){
		// Finishes every cached activity and then clears the list, so a later call does nothing
		// until activities are added again.
		if (cacheListActivity != null && !cacheListActivity.isEmpty()){
			for (Activity a : cacheListActivity){
				a.finish();
			}
			cacheListActivity.clear();
		}
	}

	/**
	 * 关闭除了第一和最后一个之外的activity
	 */
	public void closedBeloweMenuActivity(){
		if (cacheListActivity != null && !cacheListActivity.isEmpty()){
			// size is the index of the last entry. With 4 activities, size is 3 and the loop
			// finishes indices 1 and 2, keeping the first and last. With 2 or fewer, nothing is
			// closed. Entries stay in the list after finish().
			int size = cacheListActivity.size() - 1;
			if (size > 1){
				for (int i=1; i<size; i++){
					Activity a = cacheListActivity.get(i);
					if (a != null){
						a.finish();
					}
				}
			}
		}
	}
	
	public void closedGesturePasswordActivity() {
		if (cacheListActivity != null && !cacheListActivity.isEmpty()){
			int size = cacheListActivity.size();
			// Starts at index 1, so the first cached activity is never checked. Only the first
			// GesturePasswordActivity found is finished.
			for (int i=1; i<size; i++){
				Activity a = cacheListActivity.get(i);
				if (a != null && a instanceof GesturePasswordActivity){
					a.finish();
					break;
				}
			}
		}
	}
	
	/**
	 * Reports whether any cached entry is a GesturePasswordUnlockActivity; an empty list gives
	 * false.
	 */
	public boolean isGesturePasswordUnlockActivityExist() {
		if (cacheListActivity != null && !cacheListActivity.isEmpty()){
			for (Activity a : cacheListActivity) {
				if (a != null && a instanceof GesturePasswordUnlockActivity) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean isHomePageExist() {
		if (cacheListActivity != null && !cacheListActivity.isEmpty()){
			for (Activity a : cacheListActivity) {
				if (a != null && a instanceof MainActivity) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reports whether a SignInAdActivity is in the cache, scanning in the same way as the two
	 * checks above.
	 */
	public boolean isHasThatActivity() {
		if (cacheListActivity != null && !cacheListActivity.isEmpty()){
			for (Activity a : cacheListActivity) {
				if (a != null && a instanceof SignInAdActivity) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 从SharedPreferences中获取信息，包括是否登录过，还有用户头像，昵称，Id.
	 */
	private void getUserPreference() {
		ZNJApplication application = ZNJApplication.getInstance();
		// Reads the saved login through the application instance, so it needs instance to be set
		// first.
		loginUserItem = LoginUtil.getLoginInfo(application);
	}

	public ImageCacheManager getCacheManager() {
		return mCacheManager;
	}

	/**
	 * 注册电话呼叫状态监听
	 */
	private void initPhoneStateListener() {
		TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// 参数2：监听器关注的事件，这里监听的是电话呼叫状态改变事件
		manager.listen(new MyPhoneStateListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 来电动作监听器
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		/**
		 * 当手机呼叫状态发生改变时候执行
		 *
		 * @param state
		 *            手机状态
		 * @param incomingNumber
		 *            手机号码
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			// Ringing and off-hook both lead to the same service call. The idle state matches no
			// case and is ignored.
			case TelephonyManager.CALL_STATE_RINGING: // 电话状态变为来电铃响状态时候
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话状态变为摘机状态时候
				ServiceUtil.startService(1);
				break;
			}
		}
	}

	/**
	 * 初始化图片加载器
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void initImageLoader(Context context) {
		// Priority NORM_PRIORITY - 2 gives 3, which keeps decoding below normal threads. LIFO
		// loads the most recently requested images first, and MD5 names make disk cache file names
		// safe for any URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
		// Runs after the configuration is built, so debug logging is turned off for the loader
		// again.
		L.writeLogs(false);
	}

	private void initWeiXinApi() {
		mWXapi = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WX_APP_ID", true);
		mWXapi.registerApp("YOUR_WX_APP_ID");
	}

	private void initPhoneParams(Context context) {
		// The WebView is created only to read the default user-agent string into GlobalVariable.uA
		// for later use.
		WebView wv = new WebView(context);
		WebSettings webset = wv.getSettings();
		GlobalVariable.uA = webset.getUserAgentString();
	}

	private void initAreaData() {
		HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "regionInfoApp/regions", AreaListResp.class, areaListHandler);
	}

	public Hashtable<String, String> getSystemInfo() {
		return systemInfo;
	}

	@SuppressLint("HandlerLeak")
	private Handler areaListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// Only a non-null AreaListResp is used; any other payload under code 1000 is
				// ignored.
				if (msg.obj != null && msg.obj instanceof AreaListResp) {
					AreaListResp areaListResp = (AreaListResp) msg.obj;

					ArrayList<AreaItem> areaItemList = areaListResp.areaItemList;
					if (!ListUtil.isEmpty(areaItemList)) {
						// Appends instead of replacing, so a second response for the same request
						// would add the regions again.
						areaList.addAll(areaItemList);
						try {
							for (int i=0; i<areaList.size(); i++) {
								// Finds the province named 江苏 and sets both the default and the
								// current province id in the address form to it.
								if ("江苏".equals(areaList.get(i).name)) {
									UserAddDeliveryAddressActivity.provinceDefaultId = areaList.get(i).id;
									UserAddDeliveryAddressActivity.provinceId = areaList.get(i).id;
									ArrayList<AreaItem> cityList = areaList.get(i).subList;
									for (int j=0; cityList != null && j<cityList.size(); j++) {
										// 南京市
										if ("南京".equals(cityList.get(j).name)) {
											UserAddDeliveryAddressActivity.cityDefaultId = cityList.get(j).id;
											UserAddDeliveryAddressActivity.cityId = cityList.get(j).id;
											// Copies the districts of the city named 南京 into
											// areaNanjingList and makes that city the default city
											// for the address form.
											if (cityList.get(j).subList != null) areaNanjingList.addAll(cityList.get(j).subList);
										}
										// 区县
										ArrayList<AreaItem> regionList = cityList.get(j).subList;
										for (int k=0; regionList != null && k<regionList.size(); k++) {
											if ("秦淮区".equals(regionList.get(k).name)) {
												UserAddDeliveryAddressActivity.areaDefaultId = regionList.get(k).id;
												UserAddDeliveryAddressActivity.areaId = regionList.get(k).id;
											}
										}
									}
								}
							}
						}catch(Exception e){
							LogUtil.e("", "", e);
						}
					}
				}
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unused")
	private Handler kindsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null) {
					String jsonStr = (String) msg.obj;
					if (!StringUtil.isEmpty(jsonStr)) {
						// A non-empty JSON string under code 1000 is stored under
						// "sp_key_assets_data"; other codes and empty strings are dropped.
						SharedPreferencesUtil.saveSharedPreferences(ZNJApplication.this.getApplicationContext(), "sp_key_assets_data", jsonStr);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void addFinishActivity(Activity activity){
		// Ignores an activity that is already in the list, so each one is finished only once.
		if (!finishActivities.contains(activity)){
			finishActivities.add(activity);
		}
	}

	public void closedFinishActivity(){
		if (finishActivities != null && !finishActivities.isEmpty()){
			for (Activity a : finishActivities){
				a.finish();
			}
			finishActivities.clear();
		}
	}

	public void exit() {
		try {
			// killProcess sits in finally, so the process ends even if finishing an activity
			// throws.
			for (Activity activity:cacheListActivity) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * Returns a fixed base address with no scheme.
	 */
	public String getRequestUrl() {
		return "app.portal.example/siteapp/";
	}
	public String getDownloadSavePath(){
		return GlobalConstant.DOWNLOAD_PATH_SD;
	}
	//货币符号
	public int getCurrencySymbol(){
		return currencySymbol;
	}

	/**
	 * Returns -1 when no player manager has been set; otherwise it returns the manager's own state
	 * value.
	 */
	public int getPlayerState() {
		if (mMediaPlayerManager != null) {
			return mMediaPlayerManager.getPlayerState();
		}
		return -1;
	}

	/**
	 * True only when a player manager exists and it holds a song.
	 */
	public boolean isStartPlaying() {
		if (mMediaPlayerManager != null && mMediaPlayerManager.getSong() != null) {
			return true;
		}
		return false;
	}

	public Song getCurrentSong() {
		if (mMediaPlayerManager != null && mMediaPlayerManager.getSong() != null) {
			return mMediaPlayerManager.getSong();
		}
		return null;
	}

	public String getCachePath() {
		File cacheDir;
		// Uses the external cache directory when external storage is mounted, otherwise the
		// internal one, and creates the directory if it does not exist yet.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = getExternalCacheDir();
		} else {
			cacheDir = getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return cacheDir.getAbsolutePath();
	}

	private ArrayList<VideoView> cacheVideoView = new ArrayList<VideoView>();

	public void addVideoViewCache(VideoView videoview){
		if (videoview != null){
			cacheVideoView.add(videoview);
		}
	}

	/**
	 * Returns the first VideoView ever added, or null when none is cached.
	 */
	public VideoView getVideoViewCache(){
		if (cacheVideoView != null && cacheVideoView.size() > 0){
			return cacheVideoView.get(0);
		}
		return null;
	}

	public void closedVideoViewCache(){
		if (cacheVideoView != null && !cacheVideoView.isEmpty()){
			// Only drops the references; the cached VideoView objects are not stopped or released
			// here.
			cacheVideoView.clear();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 64 dex突破 每个dex分包方法数不能超过65535
		MultiDex.install(base);
	}

}
