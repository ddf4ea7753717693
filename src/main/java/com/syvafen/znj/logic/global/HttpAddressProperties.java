/*
 * Holds the app's network endpoint addresses as string constants, grouped into nested interfaces
 * by backend. Host keeps the base addresses. PersonalCenter, Forum and VersionUpdate build full
 * URLs by joining a chosen Host base to a path. Most top-level constants are bare paths with no
 * scheme or host, so a caller must put a base in front before requesting them. Every field is
 * built only from literals and other constants, so each one is a compile-time constant that Java
 * copies into the classes that read it; a changed value takes effect only after those classes are
 * recompiled.
 */
package com.syvafen.znj.logic.global;

/**
 * Fields declared in an interface are implicitly public, static and final, so every member here is
 * a shared, unchangeable value that no instance is needed to read.
 */
public interface HttpAddressProperties {
	/**
	 * No address in this file is picked from this flag; test and release hosts are switched by
	 * editing assignments such as PROFILE_URL and UPGRADE_URL.
	 */
	boolean DEBUG = false;
	
	/**
	 * Base addresses, mostly in RELEASE_/DEBUG_ pairs. Where an unprefixed name exists (PHP_URL,
	 * PROFILE_URL, PHP_SHARE_URL, UPGRADE_URL), it holds the selected value, and it is the one
	 * place to change that choice.
	 */
	public interface Host{


		/**
		 * Ends without a slash, so any path joined to a forum base must begin with one, as
		 * Forum.COMMON_PARAMS does.
		 */
		String RELEASE_PHP_URL = "https://bbs.cityportal.example";
		/**
		 * Repeats the release literal instead of pointing at RELEASE_PHP_URL, so moving the forum
		 * to DEBUG_PHP_URL means editing this line; Forum.HTTP_HOST reads it.
		 */
		String PHP_URL = "https://bbs.cityportal.example";
		String RELEASE_HTTP_URL = "https://app.cityportal.example/siteapp/";
		/**
		 * Test counterpart of the siteapp base, with the same trailing slash so it can replace the
		 * release value without changing any path.
		 */
		String DEBUG_HTTP_URL = "https://app-test.cityportal.example/siteapp/";


		String DEBUG_PROFILE_URL = "https://uc-test.cityportal.example/";
		String RELEASE_PROFILE_URL = "https://uc.cityportal.example/";// 正式
		/**
		 * Set to the release profile host. PersonalCenter.HTTP_USER_HOST adds "usercenter/" to it,
		 * so assigning DEBUG_PROFILE_URL here moves every user-center endpoint to the test host at
		 * once.
		 */
		String PROFILE_URL = RELEASE_PROFILE_URL; // 正式

		/**
		 * Same slash-less form as PHP_URL, so it can be assigned there without touching the forum
		 * paths.
		 */
		String DEBUG_PHP_URL = "https://bbs-test.cityportal.example";

		/**
		 * Both share bases use plain http and have no trailing slash, so whatever is appended to
		 * them needs a leading slash.
		 */
		String DEBUG_PHP_SHARE_URL = "http://site-test.cityportal.example";
		String RELEASE_PHP_SHARE_URL = "http://site.cityportal.example";
		/**
		 * Selected share base, fixed to the release value by direct assignment.
		 */
		String PHP_SHARE_URL = RELEASE_PHP_SHARE_URL;

		// 升级APP专用url地址
		String RELEASE_UPGRADE_URL = "https://ver.cityportal.example/";
		String DEBUG_UPGRADE_URL = "https://ver-test.cityportal.example/";
		String UPGRADE_URL = RELEASE_UPGRADE_URL;

		// 请求地址
		String REQUEST_URL = "app.cityportal.example/siteapp/";
		String ROOT_URL = "https://app.cityportal.example/siteapp/";


		/**
		 * Complete page address over http, not joined to any base.
		 */
		String REWARD_HELP = "http://www.cityportal.example/help/reward_index.html";

		/**
		 * Complete page address like REWARD_HELP, on the same host and help folder.
		 */
		String MEDAL_HELP = "http://www.cityportal.example/help/badge_index.html";
	}

	/**
	 * Account endpoints on two bases: the siteapp base for phone binding and profile data, and the
	 * profile host's usercenter path for login, registration and passwords.
	 */
	public interface PersonalCenter{
		/**
		 * Reads RELEASE_HTTP_URL directly, so no Host selector affects the endpoints built on it.
		 */
		String HTTP_HOST = Host.RELEASE_HTTP_URL;
		String HTTP_USER_HOST = Host.PROFILE_URL + "usercenter/";
		// 绑定手机号
		String VERIFY_BIND_CODE = HTTP_HOST + "users/sendmobile";

		// 绑定手机
		String BIND_PHONE_CODE = HTTP_HOST + "users/bindphone";

		// 解绑手机
		String UNBIND_PHONE_CODE = HTTP_HOST + "users/unbindphone";

		// 校验手机号 是否手机号已绑定
		String VERIFY_PHONE_CODE = HTTP_HOST + "users/checkVerify";

		// 重置密码接口
		String RESET_PSW = HTTP_USER_HOST + "user/resetpass";

		// 编辑用户密码的接口
		String EDIT_PSW = HTTP_USER_HOST + "user/editpass";


		//获取用户手机号，下次登录时间，等级信息，钱包余额。
		String USER_EXTRA_INFO = HTTP_HOST + "users/getuinfo";
		//用户编辑资料功能
		String EDIT_USERINFO = HTTP_HOST + "users/edituserinfo";
		
		//注册前用户名校验
		String CHECKUSERNAME = HTTP_HOST + "membersRegistApp/checkuname";

		/**
		 * PersonalCenter.LOGIN is an absolute address, separate from the outer interface's LOGIN,
		 * which is the bare path "loginApp/login"; the qualifier decides which one a caller gets.
		 */
		String LOGIN = HTTP_USER_HOST + "user/login";
		/**
		 * Like LOGIN, this shares its name with the outer bare path REGISTER
		 * ("membersRegistApp/register") but points at the usercenter host.
		 */
		String REGISTER = HTTP_USER_HOST + "user/register";
		String LOGOUT = HTTP_USER_HOST + "user/logout";
		/**
		 * Same path ending as VERIFY_PHONE_CODE, but on the profile host instead of the siteapp
		 * base, so choosing a constant chooses the backend.
		 */
		String UCT_VERIFY_PHONE_CODE = HTTP_USER_HOST + "user/checkVerify";// 校验手机号 是否手机号已绑定
		/**
		 * Usercenter counterpart of VERIFY_BIND_CODE: the same "sendmobile" action on the other
		 * host.
		 */
		String UCT_VERIFY_BIND_CODE = HTTP_USER_HOST + "user/sendmobile";// 绑定手机号
		String SEARCH_BACK_PASS = HTTP_USER_HOST + "user/searchbackpass";//找回密码接口
	}

	/**
	 * Forum endpoints. The absolute ones are the forum base, then the shared query prefix, then a
	 * module name; further down come bare paths that carry no host.
	 */
	public interface Forum{
		/**
		 * Starts with a slash to join the slash-less base and ends with "&" so a "module=" pair
		 * appends directly. The "?" is already used, so any extra parameter a caller adds must
		 * begin with "&".
		 */
		String COMMON_PARAMS = "/api/zainj/index.php?version=1&mobile=yes&zainj=yes&";
		String HTTP_HOST = Host.PHP_URL;
		String FORUM_POSTS_MESSAGE_LIST_URL = HTTP_HOST + COMMON_PARAMS + "module=mypm";
		//论坛社区版块增加接口
		String ATTENTION_ADD_URL = HTTP_HOST + COMMON_PARAMS + "module=favforum";

		/**
		 * Builds its own query without COMMON_PARAMS, so it sends version and mobile but not
		 * zainj=yes.
		 */
		String CREDIT = HTTP_HOST + "/api/zainj/index.php?version=1&mobile=yes&module=creditnew";

		//论坛社区版块列表
		String ATTENTION_LIST_URL = HTTP_HOST + COMMON_PARAMS + "module=myfavforum";
		//默认列表
		String MODULE_LIST_URL = HTTP_HOST + COMMON_PARAMS + "module=forumnav";

		//热门列表
		String HOT_LIST_URL =  HTTP_HOST+ COMMON_PARAMS + "module=hotthread";
		//上传文件
		String FORUM_UPLOAD_URL = HTTP_HOST+ COMMON_PARAMS + "module=forumupload";
		//最新话题列表(论坛)
		String FORUM_POSTS_LIST_URL = HTTP_HOST+ COMMON_PARAMS + "module=forumdisplay";
		//新话题
		String FORUM_POSTS_PUBLISH_URL =  HTTP_HOST + COMMON_PARAMS + "module=newthread";
		//搜索列表
		String FORUM_POSTS_SEARCH_LIST_URL =  HTTP_HOST + COMMON_PARAMS + "module=globalsearch";
		//回复
		String FORUM_POSTS_REPLY_URL = HTTP_HOST + COMMON_PARAMS + "module=sendreply";
		//帖子详情
		String FORUM_POSTS_DETAIL_URL = HTTP_HOST + COMMON_PARAMS + "module=viewthread";
		//我收藏的帖子
		String FORUM_POSTS_COLLECT_LIST_URL = HTTP_HOST + COMMON_PARAMS  + "module=myfavthread";
		//我的帖子列表
		String FORUM_POSTS_POST_LIST_URL = HTTP_HOST + COMMON_PARAMS  + "module=mythread";
		//我的回复列表
		String FORUM_POSTS_REPLY_LIST_URL = HTTP_HOST + COMMON_PARAMS  + "module=myreply";
		//站内信详情
		String FORUM_POSTS_MESSAGE_DETAIL_URL = HTTP_HOST + COMMON_PARAMS  + "module=viewpm";
	   //站内信发送
		String FORUM_POSTS_SEND_MESSAGE_URL = HTTP_HOST + COMMON_PARAMS  + "module=sendpm";
		//站内信删除
	    String FORUM_POSTS_DELETE_MESSAGE_URL = HTTP_HOST + COMMON_PARAMS  + "module=deletepm";
		//收藏
		String FORUM_POSTS_COLLECT_ADD_URL = HTTP_HOST + COMMON_PARAMS  + "module=favthread";
		//删除
		String FORUM_POSTS_COLLECT_DETELE_URL = HTTP_HOST + COMMON_PARAMS  + "module=deletefav";

		//获取formhash
		String FORUM_FORMHASH_URL =  HTTP_HOST + COMMON_PARAMS  + "module=getformhash";

		//用户积分信息
		String FORUM_POSTS_USERINFO_POINT_URL =  HTTP_HOST + COMMON_PARAMS + "module=credit";

	//积分日志
		String FORUM_POSTS_USERINFO_POINTLOG_URL =  HTTP_HOST + COMMON_PARAMS + "module=creditlog";

		//积分规则
		String FORUM_POSTS_USERINFO_GET_POINT_RULE_URL =  HTTP_HOST + COMMON_PARAMS + "module=getcredit";


		/**
		 * From here the Forum constants have no host, unlike the absolute forum URLs above, so a
		 * caller must supply a base.
		 */
		String AUCTIONRISE_DETIAL = "benefitGoodApp/auctionDetail";
		//竞拍出价
		String AUCTIONRISE_OFFER_PRICE = "ecsAuction/zjpAuction";
		//竞价出价校验
		String AUCTIONRISE_OFFER_PRICE_CHECK = "choicenessGoodApp/goodscheck";
		//本站社区登录接口
		String FORUM_YS_LOGIN = HTTP_HOST + "/api/zainj/index.php?module=login";
		//修改头像上传图片
		String FORUM_USER_HEAD_UPLOAD_URL = HTTP_HOST + COMMON_PARAMS  + "module=uploadavatar";

		//社区模块url
		String COMMUNITY_MODULE_DETAIL = "sqForum/findById";
		String COMMUNITY_MOUDLE_TOPIC = "sqPost/save";
		/**
		 * Same value as the top-level FORUM_HOT_LIST; the two are separate constants, so changing
		 * one does not change the other.
		 */
		String COMMUNITY_SQPOST_LIST = "sqPost/list";
		/** 私信 */
		String USER_MESSAGE_LIST = "sqMessage/friendList";
		String USER_MESSAGE_DETAIL = "sqMessage/list";
		/**
		 * Absolute form of USER_MESSAGE_SEND_TEXT_PIC0. Its base is a literal equal to
		 * Host.RELEASE_HTTP_URL, so it does not follow edits to the Host constants.
		 */
		String USER_MESSAGE_SEND_TEXT_PIC = "https://app.cityportal.example/siteapp/" + "sqMessage/save";
		/**
		 * Bare version of the address above, so a caller must add a base; the two must be changed
		 * together to stay in step.
		 */
		String USER_MESSAGE_SEND_TEXT_PIC0 = "sqMessage/save";
		//用户未读消息数量
		String USER_UNREAD_MESSAGE_NUM = "sqMessage/unReadNum";
		/**
		 * Same value as USER_UNREAD_MESSAGE_NUM just above; either name reaches the same path.
		 */
		String USER_MESSAGE_UNREADNUM = "sqMessage/unReadNum";

		//模块帖子详情
		String FORUM_CARD_DETAIL_DETAIL = "sqPost/findById";
		//删除
		String FORUM_CARD_DELETE = "sqPost/delete";

		String FORUM_CARD_ZAN = "sqPraise/save";

		//评论列表
		String FORUM_CARD_COMMENT_LIST = "sqComment/list";
		//评论保存到后台
		String FORUM_CARD_COMMENT = "sqComment/save";
		//删除评论
		String FORUM_CARD_COMMENT_DELETE = "sqComment/delete";
		//更新帖子
		String FORUM_CARD_UPDATE_URL = "sqPost/update";


	}

	/**
	 * Upgrade-check endpoint, the only group here built on Host.UPGRADE_URL, so it follows that
	 * selector.
	 */
	public interface VersionUpdate{
		String PATH_SERVICE = Host.UPGRADE_URL;
		String UPDATE = PATH_SERVICE + "version/update";
	}

	// 系统基本信息
	String PHP_SERVER_TIME = "http://site.cityportal.example/special/action/servertimestamp.php";
	/**
	 * PHP_SERVER_TIME above is a complete address. This constant and most that follow are relative
	 * paths with no leading slash, so they join cleanly to a base ending in "/" such as
	 * Host.RELEASE_HTTP_URL.
	 */
	String SURE_RECEIVED_URL = "orderApp/receiveGoods";
	String HTML5_SHARE = "ecsShare/search";//分享接口
	/**
	 * A second server-time path. Unlike PHP_SERVER_TIME it has no host and needs a base.
	 */
	String SERVER_CURRENT_TIME = "timeutil/servertimestamp";

	// 三方登陆
	String LOGIN_OTHER = "thirdlogin/thirdlogin";
	String REWARD_BUY_FOODTICKET = "gdmmCatFlow/buy";
	//粮票兑换商品相关接口
	String REQEUST_LPDH_GOOD_LIST = "gdmmExchange/list";//粮票兑换商品列表
	String REQEUST_LPDH_GOOD_DETAIL = "gdmmExchange/findById";//粮票兑换商品详情
	String REQEUST_LPDH_DHJL = "gdmmCatFlow/exchangeList";//粮票兑换记录
	/**
	 * Same value as REWARD_FOODSTAMPS_COUNT further down.
	 */
	String REQEUST_MAOPIAO_NUM = "gdmmCat/findByUid";//猫粮数量
	String REQEUST_LPDH_GOOD_PAY = "gdmmCatFlow/exchange";//粮票兑换支付


	String USER_GET_INFO = "users/findUserInfoById";//获取个人信息
	// 发送短信接口
	String SEND_SMS = "msg/send";

	/**
	 * 查询敏感词的接口
	 */
	String QUERY_SENSITIVE = "ecsSensitiveWord/search";

	/**
	 * 二维码扫描支付接口
	 *
	 */
	String SCODE_PAY_ORDER = "orderApp/payByCode";
	//新建订单
	String NEW_CREAT_ORDER =	"orderApp/create";
	//购物车生成订单接口
	String NEW_SHOPPING_CART_ORDER =	"orderApp/ucreate";
	//订单分类
	String ORDERAPP_CATEGORY = "orderApp/category";
	//获取完成度等级
	String REQEUST_USER_MEDAL =	"ecsMedal/index";
	/********************************************畅购区*********************************************/
	String DISCOUNT_LIST = "benefitGoodApp/list";
	String BROADCAST_MAIN_AD_LIST = "bcAdv/findAdvByType";
	String BROADCAST_FORUM_LIST = "bcComment/list";
	String BROADCAST_FM_AD_LIST = "bcAdv/list";
	//购买会员卡信息
	String REQUEST_USER_MEDAL_BUY_VIP_LIST = "benefitGoodApp/list";
	//畅购其他专区
	String DISCOUNT_OTHER_LIST = "benefitGoodApp/otherCheap";
	//畅购分类
	String DISCOUNT_CLASS_LIST = "benefitGoodApp/category";
	//畅购推荐商品列表
	String DISCOUNT_RECOMMENT_LIST = "benefitGoodApp/topgoods";

	//编辑用户报名活动标签
	String REQUEST_USER_LABLE_SAVE = "ecsLabel/save";
	//获取畅购筛选分类下拉列表
	String REQUEST_GET_CATE_LIST = "ecsMainIndexCat/search";

	//优惠券购买弹框接口
	String DISCOUNT_BMARKET = "benefitGoodApp/bmarket";
	//优惠券详情
	String DISCOUNT_GOODS_DETAIL = "benefitGoodApp/detail";
	//下单
	String DISCOUNT_ORDER_CREAT = "orderApp/createGroupOrder";
	/**
	 * Same value as DISCOUNT_ORDER_CREAT just above.
	 */
	String NEW_DISCOUNT_ORDER_CREAT = "orderApp/createGroupOrder";

	//优惠券退还
	String RETUM_URL = "benefitGoodApp/consumToBack";
	//消费券退还清单
	String COUPON_LIST_URL = "benefitGoodApp/consum";
	String USERINFO_BALANCE = "users/balance";
	//余额明细
	String USERINFO_BALANCE_MONTH = "siteAccountFlowApp/month";
	//提现相关接口
	String REFUND_MYBANK = "memberMentionApp/mybank";
	String REFUND_ADD_CARD = "memberMentionApp/addbank";
	String REFUND_ADD_CARD_NEW = "memberMentionApp/addbank_new";
	//默认银行卡
	String REFUND_DEFAULT_CARD = "memberMentionApp/defaultbank";
	//银行卡删除
	String REFUND_DELETE_CARD = "memberMentionApp/delbank";
	//申请提现
	String REFUND_APPLY = "memberMentionApp/getmoneyback";
	//申请提现
	String NEW_REFUND_APPLY = "memberMentionApp/getmoneybacknew";
	//获取免费提现次数
	String REFUND_FREE_TIME = "memberMentionApp/queryFreeRefundTimes";
	//手续费列表
	String REFUND_COUNT_COST = "memberMentionApp/queryHandCharge";
	//提现明细列表
	String REFUND_LIST = "memberMentionApp/log";
	//免费提现和转账相关接口
	String FACE_TO_FACE_RECHARGE = "balanceRecharge/charge";

	/**
	 * Same value as FACE_TO_FACE_RECHARGE.
	 */
	String NEW_FACE_TO_FACE_RECHARGE = "balanceRecharge/charge";

	String CATEGORY_LIST_URL = "category/list";
	//问题反馈信息
	String FEEDBACK_SETUP = "optionFreeBack/optionFreeBack";//信息添加
	String NJGB_IS_COLLECTED = "siteCollectApp/isCollected";
	// 商品获取
	String GOODS_LIST_URL = "goods/list";
	// 商品种类获取
	String GOODS_KINDS_LIST_URL = "goods/category";
	// 品牌获取
	String BRAND_LIST_URL = "brand/brandlist";
	// 品牌分类获取
	String BRAND_TYPE_URL = "brand/brandtype";
	// 品牌服务获取
	String BRAND_SERVICE_LIST_URL = "brand/servicelist";
	// 获取区域接口
	String REGION_LIST = "regionInfoApp/regions";//市区接口

	//获取设置免密余额接口
	String ABC_GET_URL = "abc/getAbcUrl";
	//农行余额提现
	String ABC_ORDER_PAY = "orderApp/searchOrderAfterABCPay";
	//设置农行免密
	String ABC_CREATE_ORDER = "orderApp/createABCGroupOrder";

	//建行提现支付
	String CCB_ORDER_PAY = "orderApp/CCBPay";
	//建行设置免密支付
	String CCB_CREATE_ORDER = "orderApp/createCCBGroupOrder";
	//建行提现支付回来调用接口
	String CCB_PAY_RETURN = "orderApp/searchOrderAfterCCBPay";
	//中行提现获取免密接口
	String BOC_GET_URL = "boc/getBocUrl";
	//中行提现支付回来调用接口
	String BOC_PAY_RETURN = "orderApp/searchOrderAfterBocPay";
	//中行免密接口
	String BOC_CREATE_ORDER = "orderApp/createBocGroupOrder";

	//订单详情
	String ORDER_QUERY_DETAIL = "orderApp/detail";

	// 首页广告
	String ADVERTISEMENT_LIST_URL = "adv/getadv";//首頁廣告接口
	//广告位接口
	String ADV_URL = "adverPositionApp/getAdverPositionInfo";

	// 头条/ 报料
	String NEWS_TYPES_URL = "ecsArticleCat/list";//头条分类列表
	String NEWS_LIST_URL = "ecsArticle/list";
	String NEWS_RECOMMOND_URL = "news/recommendlist";
	String NEWS_COMMENT_LIST_URL = "commentApp/getCommentList";
	String NEW_COMMENT = "commentApp/addComment";
	String NEWS_ADD_COLLECT_URL = "siteCollectApp/addcollect";
	String NEW_CUT_PTICE_PAY_URL = "auctionApp/onlypay"; //活动砍价支付
	String CUT_PRICE_CREAT_ORDER_URL = "auctionApp/proxyjoin"; //活动砍价生成订单接口
	String NEWS_DETAIL_URL = "ecsArticle/detail";
	String NEWS_BAOLIAO = "ecsBaoLiao/save";
	
	// 同城积分
	String CREDIT_POINT = "credit.php?action=list";
	/**
	 * Script paths like this one already hold a "?action=" query, so extra parameters must be
	 * appended with "&", not "?". The same holds for CREDIT_POINT, SHOPPING_CART_ORDER,
	 * MESSAGE_DELETE and CUT_PRICE_CONTINUE_URL.
	 */
	String CREAT_ORDER = "order.php?action=create"; //创建订单
	String SHOPPING_CART_ORDER = "order.php?action=ucreate";
	String LIFE_QUERY_CHARGE_LIST = "tufangbianApp/payutility";

	// 话费充值
	String LIFE_TELEPHONE_CHARGE = "payphone.php";
	/**
	 * Siteapp-style counterpart of the script path LIFE_TELEPHONE_CHARGE ("payphone.php"); the two
	 * have different forms and are not interchangeable.
	 */
	String NEW_LIFE_TELEPHONE_CHARGE = "tufangbianApp/payphone";
	String LIFE_COMPANY_LIST = "tufangbianApp/payunitlist";
	String LIFE_WATER_CHARGE = "tufangbianApp/queryutility";

	// 生活频道
	String LIFE_PUBLISH_URL = "liveshow/publish";
	String LIFE_LIST_URL = "liveshow/list";
	String LIFE_DETAIL_URL = "liveshow/detail";

	// 淘宝
	String TAO_PUBLISH_URL = "taobao/newtaobao";
	String TAO_LIST_URL = "taobao/list";//最新地摊列表
	String TAO_DETAIL_URL = "taobao/detail";
	String TAO_RECOMMOND_URL = "taobao/recommendlist";
	String TAO_TYPES_URL = "taobao/types";

	String REQUEST_COUPONS_SAVE = "ecsCouponFlow/save";//添加优惠券
	String REQUEST_COUPONS_CAN_RECEIVE =  "ecsCouponFlow/canReceiveNew";//是否可以领取优惠券
	String REQUEST_COUPONS_COUNT_FOR_GOOD =  "ecsCouponFlow/count";//可以使用的优惠券数量
	String REQUEST_COUPONS_LIST =  "ecsCouponFlow/list";//优惠券列表

	String MSG_STATUS = "msgpush/msgstatus";

	// 删除站内信接口
	String MESSAGE_DELETE = "msgpush.php?action=deletemsg";//删除消息接口

	//获取消息详情接口
	String MESSAGE_DETAIL = "msgpush/getMessageDetails";
	//未读消息
	String MESSAGE_NO_READ_DETAIL = "msgpush/noread";
	/**
	 * Same value as MESSAGE_NO_READ_DETAIL.
	 */
	String NEW_MESSAGE_COUNT = "msgpush/noread";

	String USERINFO_BALANCE_TRADE =  "siteAccountFlowApp/list";
	// 获取我的信息接口
	String MESSAGE_LIST = "msgpush/list";

	// 检查用户是否绑定手机号
	String HAS_BIND_PHONE = "users/hasbindphone";

	// 注册
	String REGISTER = "membersRegistApp/register";

	//是否设置支付密码接口
	String HAS_PAY_PASSWORD = "paymentPasswordApp/isExist";

	//设置支付密码接口
	String SET_PAY_PASSWORD =  "paymentPasswordApp/setPwd";
	//校验支付密码接口
	String CHECK_PAY_PASSWORD = "paymentPasswordApp/checkpaypwd";
	//忘记支付密码接口
	String RESET_PAY_PASSWORD = "paymentPasswordApp/resetpwd";
	//根据用户ID获取实名信息
	String REQUEST_GET_USER_REAL_NAME =  "ecsAuthentication/findByUid";
	//是否实名认证
	String REQUEST_HAD_AUTH_REAL_NAME =  "ecsAuthentication/hasAuthentication";
	//实名认证
	String REQUEST_AUTH_REAL_NAME =  "ecsAuthentication/authentication";
	/**
	 * Uses the findById path, while REQUEST_USER_MEDAL_LIST further down lists every entry under
	 * the same "ecsMedal/" prefix.
	 */
	String REQUEST_USER_MEDAL_ORDER_LIST = "ecsMedal/findById";//获取user完成度信息申请上等级信息
		
	String BROADCAST_FM_LIST_URL = "bcFm/list";
	String BROADCAST_FM_REPLAY_LIST = "bcReplay/list";
	
	String REQUEST_NEW_MSG_SYSTEM = "ecsMsgPushData/list";//新消息接口
	String REQUEST_NEW_MSG_READ = "ecsMsgPushData/read";//消息接口-已读
	String REQUEST_NEW_MSG_DELETE = "ecsMsgPushData/delete";//消息接口-删除
	String REQUEST_HAS_MESSAGE_UNREAD = "ecsMsgPushData/hasNotRead";//消息接口-是否有未读消息
	String REQUEST_USER_MEDAL_LIST =  "ecsMedal/list";//获取所有user完成度信息申请上等级信息
    String REQUEST_USER_MEDAL_UPDATE =  "ecsMedal/update";//申請等級認證
    String REQUEST_USER_MEDAL_UNODER =  "ecsMedal/unsubscribe";//取消認證申請
    String REQUEST_USER_MEDAL_ORDER = "";
    String REQEUST_MY_LIANGPIAO_CATFOOD =  "gdmmCatFlow/findByUid";//粮票流动接口
    String REQUEST_BOUNS_LIST = "ecsRedEnvelope/list";//红包列表接口
    String REQUEST_RECEIVE_BOUNS = "ecsRedEnvelope/receiveRedEnvelope";//领取红包
    String REQUEST_BOUNS_TOTAL =  "ecsRedEnvelope/total";//奖金统计

	
	// 签到
	String SIGN_HAS_SIGN_IN =  "ecsQianDao/hasreg";
	/**
	 * Sign-in paths all share the "ecsQianDao/" prefix, except SIGN_ACTIVITY_DESC, which sits
	 * under "ecsShopConfig/".
	 */
	String SIGN_DO_SIGN = "ecsQianDao/qd";
	String SIGN_SEVEN_REWARD =  "ecsQianDao/rate";
	String SIGN_MONTH_REWARD =  "ecsQianDao/ratelist";
	String SIGN_DAY_COUNT =  "ecsQianDao/hasRegList";
	String SIGN_INCOME =  "ecsQianDao/shouyi";
	String SIGN_ACTIVITY_DESC =  "ecsShopConfig/qdset";
	
	
	 //返回列表页，单页也显示“签到”浮标
	String REQUEST_SIGN_AD_URL="adverPositionApp/adQianDaolist";
	//粮票签到列表接口
	String REWARD_MY_LIST =  "ecsQianDao/mlist";
	//圈主打赏记录列表
	String REWARD_RECORD_LIST =  "gdmmCatFlow/findByResourceId";
	//获取可打赏粮票
	String REWARD_FOODSTAMPS_COUNT =  "gdmmCat/findByUid";
	//打赏粮票
	String REWARD_PAY =  "gdmmCatFlow/reward";
	//打赏前验证接口
	String REWARD_CHECK =  "gdmmCatFlow/check";
	//论坛版块浏览校验
	String FORUM_BROWER_CHECK =  "sqForum/check";
	
	/** 详情 */
	String COMMENT_ADD_URL = "tcomment/comment";
	String COMMENT_LIST_URL = "tcomment/commentlist";
	String CONTACT_US = "copyRight/getInfo";
	// 获取地区接口
	String AREA_LIST_URL = "news/region";
	String REGION_ADD = "usersAddressAction/newaddress";
	String REGION_EDIT = "usersAddressAction/editaddress";
	String PUBLIC_NOTES_URL = "publish/publishNotes";

	// 竞拍列表
	String AUCTION_LIST_URL = "benefitGoodApp/auctionList";
	String AUCTION_MY_LIST_URL = "benefitGoodApp/myAuctionList";
	/**
	 * Same value as Forum.AUCTIONRISE_DETIAL.
	 */
	String AUCTION_DETAIL_INFO_URL = "benefitGoodApp/auctionDetail";
	String AUCTION_OFFER_LIST_URL = "ecsAuction/auctionOfferList";
	String SHOP_SEARCH_URL = "search/business";
	String SEARCH_INFO = "search/info";
	//热门搜索关键字
	String SEARCH_HOT_KEYWORD = "ecsHotSearch/list";
	// 上传图片
	String UPLOAD_ATTACH = "attachment/attachImg";
	// 绑定图片
	String BIND_ATTACH = "attachment/bindimg";
	String PUBLIC_INFO_URL = "publish/publishInfo";
	// 信息
	String SHOP_INFO_URL = "shop/shopInfo";
	// 商家数据
	String BID_INFO = "businessDataApp/getBusinessDataInfo";
	// 促销判断
	String CHECK_AUCTION_URL = "choicenessGoodApp/goodscheck";
	// 热门商家列表
	String HOT_SHOP_LIST_URL = "shop/hot";
	// 推荐商家列表
	String RECOMMEND_SHOP_LIST_URL = "shop/recommendShop";
	String SHOP_TICKETS_LIST_URL = "coupons/list";
	// 获取优惠券接口
	String SHOP_TICKETS__GET_URL = "coupons/downloadcoupons";
	String PHONE_COUNT_URL = "user/dial";
	// 添加收藏
	String SHOP_ADD_COLLECT_URL = "collect/addcollect";
	// 删除收藏
	String SHOP_DELETE_COLLECT_URL = "collect/deletecollect";
	// 添加评论
	String SHOP_ADD_COMMENT_URL = "comment/addcomment";
	String SHOP_COMMENT_LIST_URL = "comment/commentlist";
	//我的收藏
	String MYFAV ="siteCollectApp/mycollect";
	// 删除新闻收藏收藏
	String DELETE_MYFAV ="siteCollectApp/deletecollect";

	// 获取模块点击数量
	String MODULS_CLICK_COUNT_URL = "modules/reportdata";

	String ENTRUST_PRICE_URL = "auctionApp/firstshowprice";//设置委托价格

	String HELP_URL="ecsParam/search";//联系方式获取接口
	String REQUEST_USER_LABLE_LIST = "ecsLabel/list";

	// 微生活区
	String CONVENIENCE_INDEX = "convenience/index";
	String CONVENIENCE_LIST = "convenience/list";
	//获取专区分类
	String CONVENIENCE_TYPE_URL = "easylife/types";
	//专区订单提交
	String CONVENIENCE_ORDER_URL = "convenience/addAppointInfo";
	//专区订单列表
	String CONVENIENCE_LIST_URL = "easylife/list";
	
	String USERINFO_DELETE_SHOPPING_CART_URL = "shoppingCartApp/removefromcart";
	String USERINFO_MOVE_SHOPPING_CART_URL = "shoppingCartApp/movecollect";
	String USERINFO_SHOPPING_CART_LIST_URL = "shoppingCartApp/cartlist";
	String USERINFO_UPDATE_SHOPPING_CART_URL = "shoppingCartApp/updatecart";
	String ADD_TO_CART =  "shoppingCartApp/addtocart";
	String CUT_PRICE_LIST_URL =  "auctionApp/list";
	String CUT_PRICE_DETAIL_URL =  "auctionApp/detail";
	String CUT_PRICE_TIMER_URL =  "auctionApp/forStatus";
	/**
	 * Script path with its own "?action=" query, so extra parameters take "&".
	 */
	String CUT_PRICE_CONTINUE_URL = "jiangjiapai.php?action=conjc";
	String PAYMENT_BASE_INFO_URL =  "ecsUtilities/findByUid";
	String PAYMENT_PAY_INFO_URL =  "ecsUtilities/queryMoney";
	String PAYMENT_PAY_URL =  "ecsUtilities/payUtilities";
	String PAYMENT_HISTORY_LIST_URL =  "ecsUtilities/list";
	String ORDER_QUERY =  "orderApp/list";
	String NEW_ORDER_LIST_URL =  "order/neworders";
	String ORDER_STATUS_NUMS =  "orderApp/statisticsNum";
	String ORDER_CREATE_URL =  "order/create";
	String ORDER_MEAL_TYPE_LIST_URL = "category/attrs";
	String ORDER_CANCEL =  "orderApp/cancel";
	String NEW_ORDER_PAY =  "orderApp/extrapay";
	/**
	 * Same value as NEW_ORDER_PAY on the line above.
	 */
	String ORDER_PAY =  "orderApp/extrapay";
	String GOODS_CLASS = "choicenessGoodApp/category";
	String GOODS_LIST = "choicenessGoodApp/list";
	String GOODS_DETAIL = "choicenessGoodApp/detail";
	/**
	 * Same value as CHECK_AUCTION_URL and Forum.AUCTIONRISE_OFFER_PRICE_CHECK; these are three
	 * separate constants.
	 */
	String GOODS_CHECK = "choicenessGoodApp/goodscheck";
	String GOODS_ONSALE = "choicenessGoodApp/topgoods";

	/**
	 * Same value as COUPON_LIST_URL.
	 */
	String DISCOUNT_GOOD_CONSUM = "benefitGoodApp/consum";//优惠券使用

	String COUPON_NUM =  "benefitGoodApp/consumNum";

	// 活动联合接口
	String ACTIVITIES_LIST_URL =  "together/list";
	String ACTIVITIES_DETAIL_URL =  "together/detail";
	String ACTIVITIES_JOIN_URL =  "together/join";
	/**
	 * Under "zhaoji/", while the other activity paths in this group use "together/".
	 */
	String ACTIVITIES_QUIT_URL =  "zhaoji/quit";
	String ACTIVITIES_ATTENTION_URL =  "together/attention";

	/**
	 * 广播
	 */
	String BROADCAST_PROGRAM_LIST_URL =  "bcProgramList/list";
	String BROADCAST_VIDEO_LIVE_TYPE_URL =  "bcProgramLiveType/list";
	String BROADCAST_VIDEO_LIVE_LIST_URL =  "bcProgramLive/list";
	String BROADCAST_FORUM_UPDATE_URL =  "bcPost/update";
	String BROADCAST_FORUM_LIST_URL =  "bcForum/list";
	String BROADCAST_FORUM_DETAIL_URL =  "bcForum/findById";
	String BROADCAST_FM_CARD_COMMENT =  "bcComment/save";
	String BROADCAST_FM_CARD_LIST =   "bcPost/list";
	String BROADCAST_FM_CARD_COMMENT_OWEN =   "bcComment/listMyReply";
	String BROADCAST_FM_CARD_DELETE_COMMENT =  "bcComment/delete";
	String BROADCAST_FM_CARD_REPLY_ME =  "bcComment/listReplyMe";
	String BROADCAST_FM_CARD_DELETE =  "bcPost/delete";
	String BROADCAST_FM_CARD_ZAN =  "bcPraise/save";
	String BROADCAST_FM_CARD_TOPIC =  "bcPost/save";
	String BROADCAST_FM_CARD_DETAIL =  "bcPost/findById";
	String BROADCAST_COMMENT_NUM =  "bcComment/statisticsNum";
	String BROADCAST_CARD_REPLAY_LIST =  "bcPost/replayList";
	String BROADCAST_HAS_NEW_COMMENT =  "bcComment/hasNewComment";// 节目点评
	/**
	 * Same value as BROADCAST_FORUM_DETAIL_URL.
	 */
	String BROADCAST_FM_FORUM_DETAIL =  "bcForum/findById";

	// 论坛
	//论坛版块列表
	String FORUM_MODULE_LIST = "sqForum/list";
	//论坛模块帖子列表
	String FORUM_HOT_LIST = "sqPost/list";
	//论坛版块关注列表
	String FORUM_FOCUS_LIST = "sqForum/collect";
	//我的评论
	String FORUM_CARD_COMMENT_OWEN = "sqComment/listMyReply";
	//删除评论
	String FORUM_CARD_DELETE_COMMENT = "sqComment/delete";
	//回复我的
	String FORUM_CARD_REPLY_ME = "sqComment/listReplyMe";
	//是否有新评论
	String FORUM_HAS_NEW_COMMENT = "sqComment/hasNewComment";

	//摇一摇接口
	String SHAKE_URL = "activity/yao";
	//获取摇一摇的号码接口
	String SHAKE_NUMBER_URL = "activity/result";
	//获取地址列表
	String SHOPPING_ADDRESS_LIST = "usersAddressAction/address";

	String SHOPPING_ADDRESS_DEFAULT = "usersAddressAction/defaultaddress";

	String PASSWORD_TEXT_URL = "paymentPasswordApp/pwdtextad";
	String SHOPPING_ADDRESS_DELETE = "usersAddressAction/deleteaddress";

	String DO_AUCTION_URL = "ecsAuction/auction";
	String CANCEL_AUCTION_URL = "ecsAuction/cancelAuction";
	String COUPON_SAVE_ALL_URL = "ecsCouponFlow/saveAll";

	String PICTURE_LOAD_URL = HttpAddressProperties.Host.RELEASE_HTTP_URL + "common/upload";
	/**
	 * Absolute like PICTURE_LOAD_URL, on the same release siteapp base, ending in
	 * "common/uploadHeadPic".
	 */
	String HEAD_LOAD_URL = HttpAddressProperties.Host.RELEASE_HTTP_URL + "common/uploadHeadPic";
	/**
	 * Bare path, separate from the absolute PersonalCenter.LOGIN.
	 */
	String LOGIN = "loginApp/login"; // 登录
	String UPLOAD_BAIDU_USERID_URL = "updata/device";

	/**
	 * Complete http address on its own host, outside the Host constants, so no Host selector
	 * changes it.
	 */
	String PUSHTOKEN = "http://t.cityportal.example/api/mobile/pushtoken.php";

}
