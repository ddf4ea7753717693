package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvafen.portal.PortalServer.Fail;
import com.syvafen.portal.PortalServer.Raw;
import com.syvafen.portal.PortalServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 路由表: 应用调用的每个路径 -> 对某个集合的操作. 路径不分主机, 去掉前面的段也能匹配
 * ("/siteapp/bcFm/list" 找 "siteapp/bcFm/list", 再找 "bcFm/list").
 * 一条路由一行, 例如
 * <pre>
 *   list("bcFm/list", "fms");                              // 列表: 分页 + 按记录字段筛选
 *   get("ecsArticle/detail", "articles").id("articleId");  // 按 id 取一条
 *   add("bcComment/save", "bccomments").login();           // 新增 (id, 时间, 作者)
 *   list("ecsOrder/list", "orders").mine();                // 只列登录用户自己的记录
 *   list("bcProgramLive/list", "lives").in("map").at("list"); // 应答 {"map":{"list":[...]}}
 *   on("ecsQianDao/qd", accounts::signIn).login();         // 自己的逻辑
 * </pre>
 * 选项: in(信封键, 缺省 "data"), at(结果外再包一层, "a.b"), login(), mine() (只看自己的, 要登录),
 * id(参数名, 缺省 "id"), where(字段, 值) (固定筛选), as(参数名, 字段名) (参数与记录字段名不同时).
 */
public class Routes {

    public interface Op {
        Object run(Req q, Route r);
    }

    public static class Route {
        final String path, coll;
        final Op op;
        String key = "data", at, idParam = "id";
        boolean login, mine;
        final Map<String, String> where = new LinkedHashMap<String, String>();
        final Map<String, String> as = new HashMap<String, String>();

        Route(String path, String coll, Op op) {
            this.path = path;
            this.coll = coll;
            this.op = op;
        }

        public Route in(String key) { this.key = key; return this; }
        public Route at(String at) { this.at = at; return this; }
        public Route id(String param) { this.idParam = param; return this; }
        public Route login() { this.login = true; return this; }
        public Route mine() { this.mine = true; this.login = true; return this; }
        public Route where(String field, String value) { where.put(field, value); return this; }
        public Route as(String param, String field) { as.put(param, field); return this; }
    }

    /** 分页参数名 (应用各处不同). 页从 1 开始. */
    static final List<String> PAGE = Arrays.asList("page", "currentPage", "curPage", "pageNo", "pageIndex");
    static final List<String> IDENTITY = Arrays.asList("uid", "token");
    static final List<String> SIZE = Arrays.asList("ppp", "pageSize", "size", "rows", "pageNum");

    /** 账户逻辑 (测试读短信验证码: accounts.lastCode(phone)). */
    public final Accounts accounts;
    private final Map<String, Route> table = new HashMap<String, Route>();
    private final PortalServer server;
    private final Store store;

    Routes(PortalServer server) {
        this.server = server;
        this.store = server.store;
        Accounts a = accounts = new Accounts(server);
        server.store.addListener(new Store.Listener() {
            public void added(String collection, JsonObject record) {
                if ("auctionOffers".equals(collection) && Routes.this.server.push != null) {
                    Routes.this.server.push.offerStored(record);
                }
            }
        });

        // ---- 启动 (闪屏, Application) ----
        one("version/update", "versions");                                  // VersionResp
        list("adverPositionApp/getAdverPositionInfo", "ads");               // AdListResp / List<AdItem>, position
        one("paymentPasswordApp/pwdtextad", "pwdtexts");                    // PasswordTextResp
        on("ecsSensitiveWord/search", this::sensitiveWords);                // SensitiveWordResp, id = 已有的最大 id
        list("regionInfoApp/regions", "regions");                           // AreaListResp (省 > 市 > 区)
        // ---- 主界面各标签的第一批请求 ----
        one("ecsParam/search", "params");                                   // HelpItem, module + code
        list("bcAdv/findAdvByType", "bcads");                               // 广播: type, area
        list("bcFm/list", "fms");                                           // 广播: 电台
        list("bcForum/list", "bcforums");                                   // 广播: 节目论坛
        list("ecsArticleCat/list", "newscats");                             // 头条分类
        list("ecsMainIndexCat/search", "homecats");                         // 首页分类 (AdListResp)
        list("benefitGoodApp/list", "discounts");                           // 首页推荐 (page, ppp, recommend)
        on("ecsQianDao/hasreg", a::hasSigned).login();                      // "1" 今天已签到
        on("ecsMsgPushData/hasNotRead", this::hasNotRead).login();          // {hasNotRead}
        on("users/hasbindphone", this::boundPhone).login();                // 绑定的手机号, 没有则 "0"
        count("benefitGoodApp/consumNum", "coupons").mine().where("status", "0").at("notUseNum"); // 我的: 未用券数
        // ---- 账户 (自己的逻辑) ----
        on("user/login", a::login);
        on("loginApp/login", a::login);
        on("user/register", a::register);
        on("membersRegistApp/register", a::register);
        on("user/logout", a::logout);
        on("users/findUserInfoById", a::me).login();
        on("users/getuinfo", a::me).login();
        on("users/sendmobile", a::sendCode);
        on("user/sendmobile", a::sendCode);
        on("users/checkVerify", a::checkCode);
        on("user/checkVerify", a::checkCode);
        on("user/editpass", a::editPassword).login();
        on("user/resetpass", a::resetPassword);
        on("user/searchbackpass", a::resetPassword);
        on("paymentPasswordApp/isExist", a::hasPayPassword).login();
        on("paymentPasswordApp/setPwd", a::setPayPassword).login();
        on("paymentPasswordApp/resetpwd", a::setPayPassword).login();
        on("paymentPasswordApp/checkpaypwd", a::checkPayPassword).login();
        on("ecsQianDao/qd", a::signIn).login();
        on("common/upload", a::upload).login();
        on("common/uploadHeadPic", UserOps::headPic).login();              // 头像: 同上, 另记为用户的 headImageUrl
        on("upload/file", a::uploaded);                                    // 上传后的地址 ?id=
        on("timeutil/servertimestamp", a::serverTime);
        on("special/action/servertimestamp.php", a::serverTime);
        // ---- 主界面, 搜索, 广告, 推送 (core) ----
        list("ecsHotSearch/list", "hotkeywords");                          // SearchHotKeyListResp: 热门搜索词 {name}
        on("search/info", CoreOps::search);                                 // type 2 优惠 / 0 精选, keyword, page, ppp
        list("ecsShare/search", "html5shares");                             // Html5ShareListResp (resourceId), 广告模块 18
        on("ecsCouponFlow/save", CoreOps::claimCoupon).login();            // 广告模块 13 领券 (couponId)
        on("ecsRedEnvelope/receiveRedEnvelope", CoreOps::claimRedEnvelope).login(); // 广告模块 12 领红包
        on("tcomment/commentlist", CoreOps::topicComments);                // 评论列表 (ttype, page, ppp) {list}
        on("tcomment/comment", CoreOps::addTopicComment).login();          // 发评论 / 回复 (to_commid)
        on("download/zld-1.2.0.apk", CoreOps::apk);                        // 新版本安装包 (升级下载)
        on("oauth2/access_token", CoreOps::weiboToken);                    // 新浪微博授权码换令牌 (code), 不认得的码 400
        list("benefitGoodApp/bmarket", "bmarkets");                        // BmarketListResp: 区 aid 的商圈 {circle_id, circle_name}

        // ---- 广播, 头条 (broadcast) ----
        BroadcastOps.store = store;
        on("bcFm/list", BroadcastOps::fms);                                 // GbFmItem: isRec 1 推荐, 0 全部 (分页)
        list("bcAdv/list", "bcforumads");                                   // 节目互动区广告 GbForumAdResp (forumId)
        on("bcForum/findById", BroadcastOps::forumDetail);                  // GbDetailResp: 节目 + bcReplayList + 收藏
        on("bcPost/list", BroadcastOps::posts);                             // GbCardItem (forumId, 置顶在前)
        list("bcPost/replayList", "bcposts").where("type", "3");            // GbReplyForumItem: 回听帖 (forumId)
        on("bcPost/findById", BroadcastOps::postDetail);                    // GbCardDetailItem (postId)
        on("bcPost/save", BroadcastOps::savePost).login();                  // 发话题 (forumId, content \\uXXXX)
        on("bcPost/delete", BroadcastOps::deletePost).login();              // 删帖 (id), 置顶帖不能删
        on("bcPost/update", BroadcastOps::updatePost).login();              // 推荐 type 2 / 取消 3
        on("bcPraise/save", BroadcastOps::praise).login();                  // 赞 status 0 / 取消 1, 已赞 24140
        on("bcComment/list", BroadcastOps::comments);                       // GbCommentItem: type 2 帖子评论, 3 回复
        on("bcComment/save", BroadcastOps::saveComment).login();            // 评论 type 0 / 回复 2 (commentId)
        on("bcComment/delete", BroadcastOps::deleteComment).login();        // status 1 作者 / 2 管理员
        on("bcComment/listMyReply", (q, r) -> ForumOps.myReplies(q, "bcposts", "bccomments")).login(); // ReplyOfOwenItem: 我的回复
        on("bcComment/listReplyMe", (q, r) -> ForumOps.repliesToMe(q, "bcposts", "bccomments", "bcReplyMeSeen")).login(); // ReplyOfOwenItem: 回复我的
        on("bcComment/hasNewComment", (q, r) -> ForumOps.hasNewComment(q, "bcposts", "postId", "bccomments", "bcReplyMeSeen")).login(); // UnReadCommentItem: 我的帖子有新评论
        on("bcProgramList/list", BroadcastOps::liveSchedule);               // GbLiveItem: 频率直播地址 + 今天的节目单 (fmId)
        list("bcReplay/list", "bcreplays");                                 // GbReplayProgramItem: 回听 (fmId, day)
        on("bcProgramLive/list", BroadcastOps::videoLives).in("map");       // GbVideoLiveItem (id / typeId / fmId)
        list("bcProgramLiveType/list", "livetypes");                        // LiveTypeItem: 视频直播分类
        on("siteCollectApp/addcollect", BroadcastOps::addCollect).login();  // 收藏 (itemid, ctype 5 节目) -> 收藏 id
        on("siteCollectApp/deletecollect", BroadcastOps::deleteCollect).login(); // 取消收藏 (collectedid)
        on("ecsArticle/list", BroadcastOps::articles);                      // NewsSuperItem (catId, latestId)
        get("ecsArticle/detail", "articles").id("articleId");               // NewsContentItem

        // ---- 社区, 消息, 收藏 (forum) ----
        ForumOps.store = store;
        ForumOps.server = this;
        on("sqForum/list", ForumOps::forumList);                           // List<ForumModuleItem>: 分组 + forumChildList
        on("sqForum/collect", ForumOps::focusList).login();                // ForumResp: 我关注的版块 (收藏 ctype 7)
        on("sqForum/findById", ForumOps::forumDetail);                     // ForumDetailItem + topPostList + 关注
        on("sqForum/check", ForumOps::check);                              // 权限 (未登录也能浏览无限制的版块): 30016 实名, 30017 签到, 30018 等级, 30019 标签
        on("sqPost/list", ForumOps::posts);                                // GbCardItem: isHot / forumId+orderBy / keyword / isOwen, latestId
        on("sqPost/findById", ForumOps::postDetail);                       // GbCardDetailItem (postId)
        on("sqPost/save", ForumOps::savePost).login();                     // 发帖 (forumId, subject, content \\uXXXX)
        on("sqPost/delete", ForumOps::deletePost).login();                 // 作者或管理员删帖
        on("sqPost/update", ForumOps::updatePost).login();                 // 推荐 type 2 / 普通 3
        on("sqPraise/save", ForumOps::praise).login();                     // 赞 status 0 / 取消 1, 已赞 24140
        on("sqComment/list", ForumOps::comments);                          // GbCommentItem: type 2 评论 (前 2 条回复), 3 回复
        on("sqComment/save", ForumOps::saveComment).login();               // 评论 type 1 / 回复 2 (commentId)
        on("sqComment/delete", ForumOps::deleteComment).login();           // status 1 作者 / 2 管理员
        on("sqComment/listMyReply", (q, r) -> ForumOps.myReplies(q, "sqposts", "sqcomments")).login(); // ReplyOfOwenItem: 我的回复
        on("sqComment/listReplyMe", (q, r) -> ForumOps.repliesToMe(q, "sqposts", "sqcomments", "sqReplyMeSeen")).login(); // ReplyOfOwenItem: 回复我的
        on("sqComment/hasNewComment", (q, r) -> ForumOps.hasNewComment(q, "sqposts", "id", "sqcomments", "sqReplyMeSeen")).login(); // UnReadCommentItem: 回复我的之后有新评论
        on("siteCollectApp/mycollect", ForumOps::myCollects).login();      // 我的收藏 (ctype 5/1/0/6)
        on("ecsMsgPushData/list", ForumOps::messages).login();             // MessageListResp: 系统消息, 新的在前
        on("ecsMsgPushData/delete", ForumOps::deleteMessage).login();      // 删除系统消息 (id)
        on("msgpush/getMessageDetails", ForumOps::messageDetail);          // MessageDetailResp (msgid)
        on("sqMessage/friendList", ForumOps::friends).login();             // 私信会话列表
        on("sqMessage/list", ForumOps::chat).login();                      // MessageListDetailResponse (friendUid, latestId)
        on("sqMessage/save", ForumOps::sendMessage).login();               // 发私信 type 1 文字 / 2 图片
        on("sqMessage/unReadNum", ForumOps::unread).login();               // MessageUnReadNumResponse

        // ---- 商城: 精选, 优惠, 订单支付, 砍价, 扫码付 (shop) ----
        list("choicenessGoodApp/list", "cheapgoods");                       // 精选商品列表 (catid, page, ppp)
        on("choicenessGoodApp/detail", ShopOps::cheapDetail);              // CheapGoodsDetailResp (goodid), 2086 下架
        on("choicenessGoodApp/goodscheck", ShopOps::goodsCheck).login();   // action goods / groupon
        list("benefitGoodApp/category", "discountcats");                   // 优惠分类 {catid, name}
        on("benefitGoodApp/detail", ShopOps::discountDetail);              // 优惠商品详情 (goodid), 2086 下架
        list("benefitGoodApp/otherCheap", "discounts");                    // 同商家的其他优惠 (bid)
        list("shoppingCartApp/cartlist", "carts").mine();                  // 购物车
        on("shoppingCartApp/addtocart", ShopOps::addToCart).login();       // goodid, goodnum, gattrid
        on("shoppingCartApp/updatecart", ShopOps::updateCart).login();     // id, goods_number
        on("shoppingCartApp/removefromcart", ShopOps::removeFromCart).login(); // id
        on("orderApp/ucreate", ShopOps::cartOrder).login();                // 购物车下单 (recids)
        on("orderApp/createGroupOrder", ShopOps::groupOrder).login();      // 下单: 支付密码 7001/7007, 未支付 (券和红包抵满的已付)
        on("orderApp/createCCBGroupOrder", ShopOps::bankOrder).login();    // 建行下单 (未支付)
        on("orderApp/createABCGroupOrder", ShopOps::bankOrder).login();    // 农行下单 (未支付)
        on("orderApp/createBocGroupOrder", ShopOps::bankOrder).login();    // 中行下单 (未支付)
        on("abc/getAbcUrl", ShopOps::abcUrl).in("map").login();          // 农行支付页地址 {map: {abcUrl}}
        on("boc/getBocUrl", ShopOps::bocUrl).in("map").login();          // 中行支付页地址 {map: {bocUrl}}
        on("abc/payPage", ShopOps::bankPage);                              // 替身的农行支付页: 支付未完成
        on("boc/payPage", ShopOps::bankPage);                              // 替身的中行支付页: 支付未完成
        list("auctionApp/list", "cutprices");                              // 砍价列表
        on("auctionApp/detail", ShopOps::cutPriceDetail);                  // 砍价详情 (goodid), 4086 售完
        on("auctionApp/proxyjoin", ShopOps::cutPriceOrder).login();        // 砍价下单 (未支付)
        get("businessDataApp/getBusinessDataInfo", "merchants").id("bid"); // 扫码: 商家信息
        on("orderApp/payByCode", ShopOps::scanPay).login();                // 扫码买单: scan_buy 订单, 余额付款未支付
        on("chenge/AppServerAgent", ShopOps::chengEAgent);                 // 平安橙e网启动校验 {retCode}
        on("chenge/index", ShopOps::chengEPage);                           // 平安橙e网页面
        on("commentApp/getCommentList", ShopOps::comments);                // 商品评价 (itemid, ttype) {avgscore, list}

        // ---- 竞拍, 生活服务 (auction and life) ----
        list("benefitGoodApp/auctionList", "auctions");                    // 竞买 1/3, 拍卖 11/12 (auctionType, currentPage, pageSize)
        on("benefitGoodApp/myAuctionList", AuctionOps::myAuctions).login(); // 我参与的拍卖 (13)
        on("benefitGoodApp/auctionDetail", AuctionOps::detail);            // 竞买/拍卖详情 (id), 服务器时间, 出价
        on("ecsAuction/auction", AuctionOps::sealedBid).login();           // 竞买出价: 支付密码 7001/7007, 未支付
        on("ecsAuction/cancelAuction", AuctionOps::cancelBid).login();     // 撤销竞买出价 (groupId)
        on("ecsAuction/auctionOfferList", AuctionOps::offers);             // 拍卖全部出价 (id)
        list("convenience/list", "lifes");                                 // 便民 (旧)
        list("convenience/index", "lifecates");                            // 便民 (新): 分类 + 项目
        on("ecsUtilities/findByUid", AuctionOps::boundAccount).login();    // 绑定的缴费账号 (type)
        on("ecsUtilities/queryMoney", AuctionOps::bill);                   // 欠费 (account, type)
        list("ecsUtilities/list", "utilityHistory");                       // 缴费记录 (account, type)
        list("tufangbianApp/payunitlist", "payunits");                     // 收费单位 (type 0/1/2)
        on("tufangbianApp/payutility", AuctionOps::queryCharge);           // 旧流程账户查询 (查询, 不是支付)
        on("tufangbianApp/queryutility", AuctionOps::payCharge).login();   // 旧流程缴费 (未支付)
        on("ecsUtilities/payUtilities", AuctionOps::payUtility).login();   // 水电气缴费, 油卡充值: 支付密码, 余额, 未支付
        on("tufangbianApp/payphone", AuctionOps::payPhone).login();        // 话费充值: 支付密码, 余额, 未支付

        // ---- 用户中心: 账户, 资料 (user account) ----
        on("users/getuinfo", UserOps::extraInfo).login();                   // UserExtraInfoResp: 资料可选项 (上面的 a::me 给的是用户本人)
        on("users/edituserinfo", UserOps::editUserInfo).login();            // CommonResp
        on("users/bindphone", UserOps::bindPhone).login();                  // mobile + vcode
        list("usersAddressAction/address", "addresses").mine();             // UserDeliveryAddressListResp
        on("usersAddressAction/newaddress", UserOps::saveAddress).login();  // reciver, mobile, provinceid/cityid/areaid, address, isdefault
        on("usersAddressAction/editaddress", UserOps::saveAddress).login(); // 同上 + aid
        on("usersAddressAction/defaultaddress", UserOps::defaultAddress).login(); // aid
        on("usersAddressAction/deleteaddress", UserOps::deleteAddress).login();   // aid
        on("ecsLabel/list", UserOps::labelList).login();                    // UserLableListResp
        on("ecsLabel/save", UserOps::labelSave).login();                    // id, userName, phone, contactTime
        on("ecsMedal/index", UserOps::medalIndex).login();                  // UserMedal {lv, catId, canReceive}
        on("ecsMedal/list", UserOps::medalList).login();                    // UserMedalListResp
        on("ecsMedal/update", UserOps::medalReceive).login();               // 领取勋章, id
        on("ecsMedal/findById", UserOps::medalOrders).login();              // UserMedalOrderListResp (订阅的服务)
        on("ecsMedal/unsubscribe", UserOps::medalUnsubscribe).login();      // id
        on("orderApp/statisticsNum", UserOps::orderCounts).login();         // OrderMessage: 我的页各状态订单数
        on("ecsAuthentication/hasAuthentication", UserOps::hasRealName).login(); // AuthRealNameItem
        on("ecsAuthentication/findByUid", UserOps::findRealName).login();   // AuthRealNameResp
        on("ecsAuthentication/authentication", UserOps::authenticate).login(); // name, identityId; 11001/11002
        on("copyRight/getInfo", UserOps::copyright);                        // ContactUsResp: data = HTML
        add("optionFreeBack/optionFreeBack", "feedbacks");                  // title, description, appversion, phoneversion

        // ---- 用户中心: 余额, 券, 订单, 签到, 奖励 (user money) ----
        on("users/balance", MoneyOps::balance).login();                     // UserInfoBalanceItem {balance, frozenMoney, usedMoney}
        on("siteAccountFlowApp/month", MoneyOps::months).login();           // 近六个月 (每月一号, 秒)
        on("siteAccountFlowApp/list", MoneyOps::flows).login();             // {money, list} 账单, monthtime, page, ppp
        list("orderApp/category", "paytypes");                              // OrderTypeResp: 充值方式 {pay_id, pay_name}
        on("balanceRecharge/charge", MoneyOps::charge).login();             // 充值下单: 一张未支付的充值单
        list("memberMentionApp/mybank", "bankcards").mine();                // RefundBankListResp
        on("memberMentionApp/addbank_new", MoneyOps::addBank).login();      // bankitem, banknum, bankowner, banktype
        on("memberMentionApp/defaultbank", MoneyOps::defaultBank).login();  // bankid
        on("memberMentionApp/queryFreeRefundTimes", MoneyOps::freeTimes).login(); // RefundFreeTime
        on("memberMentionApp/queryHandCharge", MoneyOps::handCharge).login();    // backmoney, backType -> {handCharge}
        on("memberMentionApp/log", MoneyOps::refundLog).login();            // RefundListResp (order, status, page)
        on("memberMentionApp/getmoneybacknew", MoneyOps::withdraw).login(); // 退款: 核对后未支付
        on("ecsShopConfig/qdset", MoneyOps::activityDesc);                  // ActivityDescResp, code (backxy = 退款协议)
        on("ecsCouponFlow/canReceiveNew", MoneyOps::canReceive).login();    // UserBounMsgItem {canReceive, count}
        on("ecsCouponFlow/list", MoneyOps::coupons).login();                // UserCouponsResp, type 1 可领 / 2 可用 / 3 已用 / 4 过期
        on("ecsCouponFlow/count", MoneyOps::couponCount).login();           // UserBounMsgItem {count}: 支付页这件商品可用的券 (goodsId, goodsnum)
        on("ecsCouponFlow/saveAll", MoneyOps::saveAllCoupons).login();      // 领取全部
        on("ecsRedEnvelope/list", MoneyOps::redEnvelopes).login();          // UserCouponsResp, type 2/3/4
        on("ecsRedEnvelope/total", MoneyOps::redEnvelopeTotal).login();     // UserBounMsgItem {total, count}
        on("benefitGoodApp/consum", MoneyOps::vouchers).login();            // CouponListResp, status 0/1/2
        on("benefitGoodApp/consumToBack", MoneyOps::voucherBack).login();   // 退券: 核对后未支付
        on("orderApp/list", MoneyOps::orders).login();                      // UserOrderQueryResp, type 0/1/4/5/2/3
        on("orderApp/detail", MoneyOps::orderDetail).login();               // UserOrderDetailQueryItem, orderid
        on("orderApp/cancel", MoneyOps::cancelOrder).login();               // orderid
        on("orderApp/receiveGoods", MoneyOps::receiveGoods).login();        // orderId
        on("commentApp/addComment", MoneyOps::addComment).login();          // 评价 (score, content, commentPicIds)
        on("ecsQianDao/shouyi", MoneyOps::signIncome).login();              // SignIncomeItem
        on("ecsQianDao/rate", MoneyOps::sevenRates).login();                // SignSevenRewardItem
        on("ecsQianDao/mlist", MoneyOps::myRewards).login();                // MyRewardItem, monthtime
        on("ecsQianDao/hasRegList", MoneyOps::signRecords).login();         // SignRecordItem, monthtime
        list("adverPositionApp/adQianDaolist", "signads");                  // 签到页广告 (AdListResp)
        on("gdmmCat/findByUid", MoneyOps::stamps).login();                  // {catFood, catTicket}
        on("gdmmCatFlow/findByResourceId", MoneyOps::rewardRecords);        // RewardRecordBean, resourceId, rewardType
        on("gdmmCatFlow/check", MoneyOps::rewardCheck).login();             // 不能打赏自己
        on("gdmmCatFlow/reward", MoneyOps::reward).login();                 // 打赏: 扣粮票
        on("gdmmCatFlow/findByUid", MoneyOps::stampFlows).login();          // List<LiangPiaoJiLu>, type 1 粮票 / 2 猫粮
        on("gdmmCatFlow/buy", MoneyOps::buyStamps).login();                 // 买粮票: 核对后未支付
        on("gdmmExchange/list", MoneyOps::exchangeList);                    // List<LpdhGood>
        on("gdmmExchange/findById", MoneyOps::exchangeDetail);              // LpdhGoodTetail, id
        on("gdmmCatFlow/exchange", MoneyOps::exchange).login();             // 兑换: 核对后未支付
        on("gdmmCatFlow/exchangeList", MoneyOps::exchangeRecords).login();  // List<DhjlGood>
        on("shake/check", MoneyOps::shakeCheck).login();                    // 实名 30016, 次数 31002
        on("shake/shake", MoneyOps::shake).login();                         // 中奖 31004 + 券, 没中 31003

        // ---- 竞拍出价: 存下并推送 (WebSocket) ----
        on("ecsAuction/zjpAuction", AuctionOps::riseBid).login();          // amount, groupId, paypwd (未支付; 付了才存下并推送)
        // ---- 支付: 一律未支付 ----
        for (String p : new String[]{"orderApp/CCBPay",
                "orderApp/searchOrderAfterABCPay", "orderApp/searchOrderAfterBocPay", "orderApp/searchOrderAfterCCBPay",
                "auctionApp/onlypay",
                "CCBIS/ccbMain"}) {
            on(p, Routes::unpaid);
        }
        on("orderApp/extrapay", MoneyOps::extraPay);                       // 充值单给渠道参数, 余额付款未支付
        startTable.putAll(table);
    }

    /** 启动时的路由表 (测试换掉的路由由 restoreStartRoutes 放回). */
    private final Map<String, Route> startTable = new HashMap<String, Route>();

    public void restoreStartRoutes() {
        table.putAll(startTable);
    }

    // ------------------------------------------------------------------ table builders

    public Route on(String path, Op op) {
        return put(new Route(path, null, op));
    }

    public Route list(String path, String coll) {
        return put(new Route(path, coll, this::list));
    }

    public Route one(String path, String coll) {
        return put(new Route(path, coll, this::one));
    }

    public Route get(String path, String coll) {
        return put(new Route(path, coll, this::get));
    }

    public Route add(String path, String coll) {
        return put(new Route(path, coll, this::add));
    }

    public Route update(String path, String coll) {
        return put(new Route(path, coll, this::update));
    }

    public Route delete(String path, String coll) {
        return put(new Route(path, coll, this::delete));
    }

    public Route toggle(String path, String coll) {
        return put(new Route(path, coll, this::toggle));
    }

    public Route count(String path, String coll) {
        return put(new Route(path, coll, this::count));
    }

    private Route put(Route r) {
        table.put(r.path, r);
        return r;
    }

    Route find(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (!p.isEmpty()) {
            Route r = table.get(p);
            if (r != null) {
                return r;
            }
            int slash = p.indexOf('/');
            if (slash < 0) {
                break;
            }
            p = p.substring(slash + 1);
        }
        return null;
    }

    // ------------------------------------------------------------------ generic operations

    /** 请求参数, 按 as() 换成记录的字段名. */
    private static Map<String, String> params(Req q, Route r) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            String field = r.as.get(e.getKey());
            m.put(field == null ? e.getKey() : field, e.getValue());
        }
        return m;
    }

    /**
     * 筛选参数: 去掉分页参数和身份参数 (应用到处带 uid/token 表示“我是谁”, 不是筛选;
     * 要按某个用户筛选用 as("touid", "uid")); mine 时加上作者.
     */
    private Map<String, String> filter(Req q, Route r) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            String field = r.as.get(e.getKey());
            if (field != null || !IDENTITY.contains(e.getKey())) {
                f.put(field == null ? e.getKey() : field, e.getValue());
            }
        }
        f.keySet().removeAll(PAGE);
        f.keySet().removeAll(SIZE);
        f.putAll(r.where);
        if (r.mine) {
            f.put(store.coll(r.coll).authorField, Store.str(q.user, "uid"));
        }
        return f;
    }

    Object list(Req q, Route r) {
        List<JsonObject> all = store.find(r.coll, filter(q, r));
        String page = q.param(PAGE.toArray(new String[0]));
        String size = q.param(SIZE.toArray(new String[0]));
        int s = number(size, 0), p = Math.max(1, number(page, 1));
        if (s > 0) {
            int from = Math.min(all.size(), (p - 1) * s);
            all = all.subList(from, Math.min(all.size(), from + s));
        }
        return new ArrayList<Object>(all);
    }

    static int number(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    Object one(Req q, Route r) {
        List<JsonObject> found = store.find(r.coll, filter(q, r));
        if (found.isEmpty()) {
            throw new Fail("404", "没有数据");
        }
        return found.get(0);
    }

    Object get(Req q, Route r) {
        JsonObject rec = store.coll(r.coll).byId(q.param(r.idParam));
        if (rec == null || (r.mine && !Store.str(q.user, "uid").equals(Store.str(rec, store.coll(r.coll).authorField)))) {
            throw new Fail("404", "记录不存在");
        }
        return rec;
    }

    Object add(Req q, Route r) {
        return store.add(r.coll, params(q, r), q.user);
    }

    Object update(Req q, Route r) {
        get(q, r);
        Map<String, String> m = params(q, r);
        m.remove(r.idParam);
        return store.update(r.coll, q.param(r.idParam), m);
    }

    Object delete(Req q, Route r) {
        get(q, r);
        store.delete(r.coll, q.param(r.idParam));
        return "1";
    }

    Object toggle(Req q, Route r) {
        return store.toggle(r.coll, params(q, r), q.user) ? "1" : "0";
    }

    Object count(Req q, Route r) {
        return store.find(r.coll, filter(q, r)).size();
    }

    static Object unpaid(Req q, Route r) {
        throw new Fail("3000", "支付未完成");
    }

    // ------------------------------------------------------------------ own small routes

    /** 敏感词: 只给比应用已有的 (参数 id) 更新的词. */
    Object sensitiveWords(Req q, Route r) {
        int since = number(q.param("id"), 0);
        JsonArray names = new JsonArray();
        int max = since;
        for (JsonObject w : store.coll("sensitivewords").records) {
            int id = Integer.parseInt(Store.str(w, "id"));
            if (id > since) {
                names.add(Store.str(w, "name"));
                max = Math.max(max, id);
            }
        }
        JsonObject o = new JsonObject();
        o.add("names", names);
        o.addProperty("maxId", String.valueOf(max));
        return o;
    }

    /** 未读消息: 登录用户的 messages 里有 isRead = "0" 的. */
    Object hasNotRead(Req q, Route r) {
        Map<String, String> f = new HashMap<String, String>();
        f.put("uid", Store.str(q.user, "uid"));
        f.put("isRead", "0");
        int n = store.find("messages", f).size();
        JsonObject o = new JsonObject();
        o.addProperty("hasNotRead", n == 0 ? "0" : "1");
        o.addProperty("notReadNum", String.valueOf(n));
        return o;
    }

    Object boundPhone(Req q, Route r) {
        String phone = Store.str(q.user, "telphone");
        return phone == null || phone.isEmpty() ? "0" : phone;
    }

    // ------------------------------------------------------------------ images

    private static final Map<String, byte[]> PNG = new HashMap<String, byte[]>();

    /** 任何图片地址 (.png/.jpg/.jpeg/.gif/.webp/.bmp) 都给一张纯色 PNG. */
    static Raw image(String path) {
        String p = path.toLowerCase();
        if (!p.matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) {
            return null;
        }
        int rgb = 0x3366cc ^ (path.hashCode() & 0x7f7f7f);
        synchronized (PNG) {
            byte[] b = PNG.get(path);
            if (b == null) {
                try {
                    BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
                    for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, rgb);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    b = out.toByteArray();
                    PNG.put(path, b);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return new Raw(b, "image/png");
        }
    }
}
