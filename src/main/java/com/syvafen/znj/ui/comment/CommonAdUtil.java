/*
 * Sends the user to a screen chosen from an ad, push payload or list entry, and also provides
 * prompt dialogs, a real-name check request and a payment-URL builder. Each router first reads
 * inlink. A value of "0" opens linkUrl in XweiBrowerActivity2. A value of "1" parses the module id
 * and switches on it, using linkTo and itemId to pick and fill the target Intent, or handing the
 * item to a CommonAdRequestUtil built for that call. The dialog helpers keep their most recent
 * dialog in static fields, so each dismiss-listener setter only works after the method that
 * creates that dialog has run. createCCBPayUrl shares nothing with the routers: it only joins
 * fixed and passed-in parameters and appends a digest of them.
 */
package com.syvafen.znj.ui.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.LifeListItem01;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.ui.LoadActivity;
import com.syvafen.znj.ui.auction.AuctionDetailInfoActivity;
import com.syvafen.znj.ui.auction.AuctionMainActivity;
import com.syvafen.znj.ui.auctionrise.AuctionRiseDetialActivity;
import com.syvafen.znj.ui.auctionrise.AuctionRiseMainActivity;
import com.syvafen.znj.ui.broadcast.activity.GbAllFmListActivity;
import com.syvafen.znj.ui.broadcast.activity.GbForumDetailActivity;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivity;
import com.syvafen.znj.ui.broadcast.activity.VideoLiveAllListActivity;
import com.syvafen.znj.ui.broadcast.activity.VideoLiveDetailActivity;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsListActivity;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.discount.DiscountActivity;
import com.syvafen.znj.ui.discount.DiscountListActivity;
import com.syvafen.znj.ui.life.LifeGasServiceActivity;
import com.syvafen.znj.ui.life.LifeMobileRechargeActivity;
import com.syvafen.znj.ui.life.LifeNewActivity;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.news.activity.NewsDetailActivity;
import com.syvafen.znj.ui.news.model.NewsContentItem;
import com.syvafen.znj.ui.refund.AuthRealNameActivity;
import com.syvafen.znj.ui.shake.DissmissListener;
import com.syvafen.znj.ui.shake.ShakeAwardActivity;
import com.syvafen.znj.ui.sign.SignRewardActivity;
import com.syvafen.znj.ui.umeng.PushItem;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.ui.userinfo.lable.UserLableListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.ui.userinfo.news.UserNewsListActivity;
import com.syvafen.znj.ui.userinfo.news.message.UserMessageDetailActivity;
import com.syvafen.znj.util.Escape;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog1;

import java.util.HashMap;

public class CommonAdUtil {
    /**
     * Assigned only by comfirmDialog and replaced on every call. It stays null until that method
     * has run, and setComfirmDialogDissmissListener reaches only the most recent instance.
     */
    public static NoticeCancleAndOKDialog1 dialog;
    /**
     * Assigned only by toAuthUserRealName. setToAuthUserRealNameDissmissListener depends on it, so
     * that setter must run after a dialog has been created.
     */
    public static NoticeCancleAndOKDialog dialog2;
    /**
     * Assigned only by toUserSignActivity and read by setToUserSignActivityDissmissListener and by
     * that dialog's own click handler.
     */
    public static NoticeCancleAndOKDialog dialog3;
    /**
     * Assigned only by the String overload of toUserMedalsActivity. The CheapGoodsDetailItem
     * overload uses a local dialog, which this field and its setter never see.
     */
    public static NoticeCancleAndOKDialog dialog4;
    /**
     * Assigned only by toUserLablesActivity. Its click handler reads this field at click time, so
     * it dismisses whichever dialog that method created most recently.
     */
    public static NoticeCancleAndOKDialog dialog5;
    /**
     * These five values are public, mutable statics that every createCCBPayUrl call writes into
     * its parameter string, so changing one changes every URL and digest built afterwards.
     */
    public static String MERCHANTID = "YOUR_MERCHANT_ID";//商户号
    public static String BRANCHID = "320000000";//分行代码
    public static String TXCODE = "520100";
    public static String CURCODE = "01";
    public static String TYPE = "1";

    /**
     * 根据广告数据进行跳转
     *
     * @param mContext 上下文
     * @param item     广告item
     * @param hanlder  无法跳转时接收消息
     */
    public static void showAdInfo(Context mContext, AdItem item, Handler hanlder) {
        // The Handler gets an empty message with what = 0 in exactly three cases: item is null,
        // inlink is empty, or the module id reaches the default branch. An inlink other than "0"
        // or "1", an empty linkUrl, or an empty linkModid ends without any notice.
        if (item == null) {
            if (hanlder != null) {
                hanlder.sendEmptyMessage(0);
            }
            return;
        }
        // Created before the inlink is checked, with false where showInfo passes its fromPush
        // flag. Only modules 2, 3, 4, 7, 13–16, 18 and 99 call it.
        CommonAdRequestUtil util = new CommonAdRequestUtil(mContext, false);
        String inlink = item.inlink;
        String itemId = item.itemid;
        String adName = item.advname;
        String linkUrl = item.linkurl;
        String linkTo = item.linkTo;
        LogUtil.d("", "showAdInfo", "linkModid = " + item.linkModid);
        if (StringUtil.isEmpty(inlink)) {//空
            if (hanlder != null) {
                hanlder.sendEmptyMessage(0);
            }
            return;
        }
        Intent intent = new Intent();
        // For an external link the ad name becomes the browser's "title" extra and the URL goes in
        // as Intent data, together with the "load" flag extra. An empty linkUrl opens nothing.
        if ("0".equals(inlink)) {//外链
            if (!StringUtil.isEmpty(linkUrl)) {
                intent.setClass(mContext, XweiBrowerActivity2.class);
                intent.setData(Uri.parse(linkUrl));
                intent.putExtra("flag", "load");
                intent.putExtra("title", adName);
                mContext.startActivity(intent);
            }

        } else if ("1".equals(inlink)) {//应用内
            // linkModid must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException for anything else and nothing here catches it. This overload
            // lists modules 1–26 and 99; 12 is an explicit no-op and any other number goes to
            // default.
            if (!StringUtil.isEmpty(item.linkModid)) {
                int link_modid = Integer.parseInt(item.linkModid);//判读应该跳转到哪个模块
                switch (link_modid) {
                    case 1:
                        // Module 1 with linkTo "2" opens the article directly: a NewsContentItem
                        // of article type 0 carrying itemId. Any other linkTo with an itemId goes
                        // through MainActivity instead, and an empty itemId does nothing.
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {
                            NewsContentItem contentItem = new NewsContentItem();
                            contentItem.setArticleType(0);
                            contentItem.setArticleId(itemId);
                            intent.setClass(mContext, NewsDetailActivity.class);
                            intent.putExtra("NewsContentItem", contentItem);
                            mContext.startActivity(intent);
                            break;
                        } else if (!StringUtil.isEmpty(itemId)) {
                            // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity
                            // to the front rather than stacking a new one. The "tag" and "itemId"
                            // extras then tell it which item to show.
                            intent.setClass(mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("tag", "1");
                            intent.putExtra("itemId", itemId);
                        } else {
                            break;
                        }
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        Log.v("TAG", " 实惠 ==>itemId=" + itemId + ",linkTo=" + item.linkTo);
                        // Decision order: linkTo "2" with an id asks the request helper, linkTo
                        // "1" with an id opens the category list, and everything else opens
                        // DiscountActivity. For example, linkTo "2" with an empty itemId lands on
                        // DiscountActivity, not on a detail page.
                        if (!StringUtil.isEmpty(itemId) && "2".equals(item.linkTo)) {//实惠详情
                            util.sendDiscountRequest(itemId);
                        } else if (!StringUtil.isEmpty(itemId) && "1".equals(item.linkTo)) {//实惠分类
                            // A fresh Intent is used here instead of the shared one. In this
                            // overload the two are equivalent, since the shared Intent carries no
                            // flags yet.
                            Intent to_discount_detail_intent = new Intent(mContext, DiscountListActivity.class);
                            to_discount_detail_intent.putExtra("cateId", itemId);
                            to_discount_detail_intent.putExtra("cateList", 1);
                            mContext.startActivity(to_discount_detail_intent);
                        } else {
                            intent.setClass(mContext, DiscountActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 3:
                        // Module 3 follows the same three-way rule as module 2. Its list screen
                        // reads the id under "catid" rather than "cateId", and both pass cateList
                        // = 1.
                        if (!StringUtil.isEmpty(itemId) && "2".equals(item.linkTo)) {//详情
                            util.sendCheapRequest(itemId);
                        } else if (!StringUtil.isEmpty(itemId) && "1".equals(item.linkTo)) {//分类
                            Intent to_cheap_detail_intent = new Intent(mContext, CheapGoodsListActivity.class);
                            to_cheap_detail_intent.putExtra("catid", itemId);
                            to_cheap_detail_intent.putExtra("cateList", 1);
                            mContext.startActivity(to_cheap_detail_intent);
                        } else {
                            intent.setClass(mContext, CheapActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 5:
                        intent.setClass(mContext, LifeNewActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        // Both itemId and linkTo must be non-empty, and only then does forumCheck
                        // receive them. Otherwise module 4 does nothing and does not notify the
                        // Handler.
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            util.forumCheck(itemId, linkTo);
                        }
                        break;
                    case 6:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            // A linkTo other than "1" or "2" leaves the switch through the inner
                            // break before startActivity, so no screen opens.
                            if (linkTo.equals("1")) {//fm分类
                                intent.setClass(mContext, GbAllFmListActivity.class);
                                intent.putExtra("fm_id", itemId);
                            } else if (linkTo.equals("2")) {//fm详情
                                intent.setClass(mContext, LiveForumActivity.class);
                                intent.putExtra("forumId", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 7:
                        // Only linkTo "2" with a non-empty itemId reaches the request helper.
                        // Every other combination, including linkTo "2" with an empty id, opens
                        // the CutPriceActivity list.
                        if (!StringUtil.isEmpty(itemId) && "2".equals(item.linkTo)) {//砍价详情
                            util.sendCutPriceRequest(itemId);
                        } else {//砍价分类
                            intent.setClass(mContext, CutPriceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 8:
                        // Modules 8, 10, 11, 17, 19, 21, 24 and 99 start only when
                        // LoginUtil.isLogin(mContext, true) returns true. When it returns false,
                        // nothing more happens in this method.
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserBalanceRechargeActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 9:
                        UserInfoUtil.goToUserInfoFragment(mContext);
                        break;
                    case 10:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserBalanceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 11:
                        if (LoginUtil.isLogin(mContext, true)) {
                            // An account with no phone number stored on the application instance
                            // gets a toast instead of the recharge screen.
                            if (StringUtil.isEmpty(ZNJApplication.getInstance().phone)) {
                                Toast.makeText(mContext, "该账号暂不支持充值", Toast.LENGTH_SHORT).show();
                            } else {
                                intent.setClass(mContext, LifeMobileRechargeActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        break;
                    case 12:
                        // Module 12 stops here in silence. Unlike an unknown id it sends nothing
                        // to the Handler; only the listener overload acts on 12.
                        break;
                    case 99:
                        if (LoginUtil.isLogin(mContext, true)) {
                            // Module 99 also needs a non-empty item count. itemId is passed on
                            // even if it is empty.
                            if (!StringUtil.isEmpty(item.getItemcount())) {
                                util.sendPayRequest(itemId, item.getItemcount());
                            }
                        }
                        break;
                    case 13:
                        // No click listener exists in this overload, so the receive request gets
                        // null. The listener overload passes its own instead.
                        util.sendReceiveRequest(itemId, null);
                        break;
                    case 14:
                        // Modules 14, 15 and 16 map to the payment type strings "1", "2" and "3"
                        // respectively.
                        util.intent2PaymentActivity("1");//话费
                        break;
                    case 15:
                        util.intent2PaymentActivity("2");//流量
                        break;
                    case 16:
                        util.intent2PaymentActivity("3");//生活缴费
                        break;
                    case 17:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, LifeGasServiceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 18:
                        util.sendHtml5ShareRequest(itemId);
                        break;
                    case 19:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, ShakeAwardActivity.class);
                            intent.putExtra("goodsId", itemId);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 20:
                        // itemId is required even for linkTo "1", although AuctionMainActivity
                        // receives no extras. An ad with linkTo "1" and no id therefore opens
                        // nothing.
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {
                                intent.setClass(mContext, AuctionMainActivity.class);
                            } else if (linkTo.equals("2")) {
                                intent.setClass(mContext, AuctionDetailInfoActivity.class);
                                intent.putExtra("goodsId", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 21:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserNewsListActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 22:
                        intent.setClass(mContext, GbForumDetailActivity.class);
                        // Module 22 does not check itemId, so the "postId" extra may be empty or
                        // null.
                        intent.putExtra("postId", itemId);
                        mContext.startActivity(intent);
                        break;
                    case 23:
                        // Unlike module 20, linkTo "1" opens the rise main screen without needing
                        // an itemId. Only linkTo "2" requires one.
                        if (!StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {//竞升分类
                                intent.setClass(mContext, AuctionRiseMainActivity.class);
                            } else if (linkTo.equals("2") && !StringUtil.isEmpty(itemId)) {//竞升详情
                                intent.setClass(mContext, AuctionRiseDetialActivity.class);
                                intent.putExtra("id", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 24:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserMessageDetailActivity.class);
                            intent.putExtra("friendUid", itemId);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 25:
                        // Module 25 needs an itemId for both targets. The list receives it as
                        // "fm_id" and the detail screen as "id".
                        if ("1".equals(linkTo) && !StringUtil.isEmpty(itemId)) {// 视频直播分类
                            intent.putExtra("fm_id", itemId);
                            intent.setClass(mContext, VideoLiveAllListActivity.class);
                        } else if ("2".equals(linkTo) && !StringUtil.isEmpty(itemId)) {//视频直播详情
                            intent.setClass(mContext, VideoLiveDetailActivity.class);
                            intent.putExtra("id", itemId);
                        } else {
                            break;
                        }
                        mContext.startActivity(intent);
                        break;
                    case 26:
                        // The return ends the method just as a break would, because nothing
                        // follows the switch. Only linkTo "2" with a non-empty linkUrl opens a
                        // page: an article of type 1 built from the URL, with sharing enabled.
                        if (!"2".equals(linkTo)) {
                            return;
                        }
                        if (!StringUtil.isEmpty(linkUrl)) {
                            NewsContentItem contentItem = new NewsContentItem();
                            contentItem.setArticleType(1);
                            contentItem.setCurrentUrl(linkUrl);
                            contentItem.setShare(true);
                            intent.setClass(mContext, NewsDetailActivity.class);
                            intent.putExtra("NewsContentItem", contentItem);
                            mContext.startActivity(intent);
                        }
                        break;
                    default:
                        // Any module id not listed above is reported to the Handler, when one was
                        // given, as an empty what = 0 message.
                        if (hanlder != null) {
                            hanlder.sendEmptyMessage(0);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 根据推送、广告位等数据进行跳转
     */
    public static void showInfo(Context mContext, Object object) {
        // There is no Handler in this router, so every unhandled path returns without notice. That
        // includes unknown module ids, because the switch below has no default.
        if (object == null) {
            return;
        }
        // These locals start as "". An object of a type that none of the four checks below matches
        // keeps inlink = "" and so returns at the emptiness check.
        boolean fromPush = false;
        String inlink = "";
        String itemId = "";
        String adName = "";
        String linkUrl = "";
        String linkTo = "";
        String linkModule = "";
        if (object instanceof PushItem) {//推送信息
            fromPush = true;
            PushItem item = (PushItem) object;
            // Push payloads give no name, so adName stays "" and an external link opens with an
            // empty "title" extra.
            inlink = item.getLinktype();
            itemId = item.getResourceid();
            linkUrl = item.getLinkurl();
            linkTo = item.getLinkto();
            // Push link targets arrive as three-digit codes and are shortened so the shared
            // "1"/"2" tests match. For example "002" becomes "2" and "001" becomes "1", while any
            // other value, such as "003", passes through unchanged.
            if ("002".equals(linkTo)) {
                linkTo = "2";
            }
            if ("001".equals(linkTo)) {
                linkTo = "1";
            }
            linkModule = item.getLinkmodule();
        } else if (object instanceof GbForumAdItem) {//fm 广告位
            GbForumAdItem item = (GbForumAdItem) object;
            // For a forum ad the browser title comes from getName.
            inlink = item.getLinkType();
            itemId = item.getResourceId();
            adName = item.getName();
            linkUrl = item.getLinkUrl();
            linkTo = item.getLinkTo();
            linkModule = item.getLinkModule();
        } else if (object instanceof LifeListItem01) {//生活页
            LifeListItem01 item = (LifeListItem01) object;
            // For a life-page entry the browser title comes from getTitle.
            inlink = item.getLinkType();
            itemId = item.getResourceId();
            adName = item.getTitle();
            linkUrl = item.getLinkUrl();
            linkTo = item.getLinkTo();
            linkModule = item.getLinkModule();
        } else if (object instanceof AdItem) {
            AdItem item = (AdItem) object;
            // An AdItem supplies the same fields that showAdInfo reads, so the same ad routes the
            // same way here for the modules both switches share.
            inlink = item.inlink;
            itemId = item.itemid;
            adName = item.advname;
            linkUrl = item.linkurl;
            linkTo = item.linkTo;
            linkModule = item.linkModid;
        }
        if (StringUtil.isEmpty(inlink)) {//空
            return;
        }
        // The fromPush flag is handed on so the request helper knows the call came from a push.
        CommonAdRequestUtil util = new CommonAdRequestUtil(mContext, fromPush);
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that
        // is not an Activity. It is set once on the shared Intent, so every branch below that uses
        // intent carries it. That includes modules 2 and 3, which reuse intent here instead of
        // creating new ones.
        if (fromPush) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if ("0".equals(inlink)) {//外链
            if (!StringUtil.isEmpty(linkUrl)) {
                intent.setClass(mContext, XweiBrowerActivity2.class);
                intent.setData(Uri.parse(linkUrl));
                intent.putExtra("flag", "load");
                intent.putExtra("title", adName);
                mContext.startActivity(intent);
            }

        } else if ("1".equals(inlink)) {//应用内
            // Modules handled here are 1–11 and 13–26. Ids 12 and 99 fall through the switch and
            // do nothing.
            if (!StringUtil.isEmpty(linkModule)) {
                int link_modid = Integer.parseInt(linkModule);//判读应该跳转到哪个模块
                switch (link_modid) {
                    case 1:
                        // For a push, the MainActivity Intent in this module ends up with NEW_TASK
                        // from setFlags plus CLEAR_TOP and SINGLE_TOP from addFlags, because
                        // addFlags keeps earlier flags.
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {
                            NewsContentItem contentItem = new NewsContentItem();
                            contentItem.setArticleType(0);
                            contentItem.setArticleId(itemId);
                            intent.setClass(mContext, NewsDetailActivity.class);
                            intent.putExtra("NewsContentItem", contentItem);
                            mContext.startActivity(intent);
                            break;
                        } else if (!StringUtil.isEmpty(itemId)) {
                            intent.setClass(mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("tag", "1");
                            intent.putExtra("itemId", itemId);
                        } else {
                            break;
                        }
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {//实惠详情
                            util.sendDiscountRequest(itemId);
                        } else if (!StringUtil.isEmpty(itemId) && "1".equals(linkTo)) {//实惠分类
                            // The category list is opened with the shared Intent, so a
                            // push-launched list also gets FLAG_ACTIVITY_NEW_TASK.
                            intent.setClass(mContext, DiscountListActivity.class);
                            intent.putExtra("cateId", itemId);
                            intent.putExtra("cateList", 1);
                            mContext.startActivity(intent);
                        } else {
                            intent.setClass(mContext, DiscountActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 3:
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {//详情
                            util.sendCheapRequest(itemId);
                        } else if (!StringUtil.isEmpty(itemId) && "1".equals(linkTo)) {//分类
                            intent.setClass(mContext, CheapGoodsListActivity.class);
                            intent.putExtra("catid", itemId);
                            intent.putExtra("cateList", 1);
                            mContext.startActivity(intent);
                        } else {
                            intent.setClass(mContext, CheapActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 5:
                        intent.setClass(mContext, LifeNewActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            util.forumCheck(itemId, linkTo);
                        }
                        break;
                    case 6:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {//fm分类
                                intent.setClass(mContext, GbAllFmListActivity.class);
                                intent.putExtra("fm_id", itemId);
                            } else if (linkTo.equals("2")) {//fm详情
                                intent.setClass(mContext, LiveForumActivity.class);
                                intent.putExtra("forumId", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 7:
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {//砍价详情
                            util.sendCutPriceRequest(itemId);
                        } else {//砍价分类
                            intent.setClass(mContext, CutPriceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 8:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserBalanceRechargeActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 9:
                        UserInfoUtil.goToUserInfoFragment(mContext);
                        break;
                    case 10:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserBalanceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 11:
                        if (LoginUtil.isLogin(mContext, true)) {
                            if (StringUtil.isEmpty(ZNJApplication.getInstance().phone)) {
                                Toast.makeText(mContext, "该账号暂不支持充值", Toast.LENGTH_SHORT).show();
                            } else {
                                intent.setClass(mContext, LifeMobileRechargeActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        break;
                    case 13:
                        // Module 13 calls the receive request with no click listener, as in the
                        // Handler overload.
                        util.sendReceiveRequest(itemId, null);
                        break;
                    case 14:
                        util.intent2PaymentActivity("1");//话费
                        break;
                    case 15:
                        util.intent2PaymentActivity("2");//流量
                        break;
                    case 16:
                        util.intent2PaymentActivity("3");//生活缴费
                        break;
                    case 17:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, LifeGasServiceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 18:
                        util.sendHtml5ShareRequest(itemId);
                        break;
                    case 19:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, ShakeAwardActivity.class);
                            intent.putExtra("goodsId", itemId);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 20:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {
                                intent.setClass(mContext, AuctionMainActivity.class);
                            } else if (linkTo.equals("2")) {
                                intent.setClass(mContext, AuctionDetailInfoActivity.class);
                                intent.putExtra("goodsId", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 21:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserNewsListActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 22:
                        intent.setClass(mContext, GbForumDetailActivity.class);
                        intent.putExtra("postId", itemId);
                        mContext.startActivity(intent);
                        break;
                    case 23:
                        if (!StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {//竞升分类
                                intent.setClass(mContext, AuctionRiseMainActivity.class);
                            } else if (linkTo.equals("2") && !StringUtil.isEmpty(itemId)) {//竞升详情
                                intent.setClass(mContext, AuctionRiseDetialActivity.class);
                                intent.putExtra("id", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 24:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserMessageDetailActivity.class);
                            intent.putExtra("friendUid", itemId);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 25:
                        if ("1".equals(linkTo) && !StringUtil.isEmpty(itemId)) {// 视频直播分类
                            intent.putExtra("fm_id", itemId);
                            intent.setClass(mContext, VideoLiveAllListActivity.class);
                        } else if ("2".equals(linkTo) && !StringUtil.isEmpty(itemId)) {//视频直播详情
                            intent.setClass(mContext, VideoLiveDetailActivity.class);
                            intent.putExtra("id", itemId);
                        } else {
                            break;
                        }
                        mContext.startActivity(intent);
                        break;
                    case 26:
                        if (!"2".equals(linkTo)) {
                            return;
                        }
                        if (!StringUtil.isEmpty(linkUrl)) {
                            NewsContentItem contentItem = new NewsContentItem();
                            contentItem.setArticleType(1);
                            contentItem.setCurrentUrl(linkUrl);
                            contentItem.setShare(true);
                            intent.setClass(mContext, NewsDetailActivity.class);
                            intent.putExtra("NewsContentItem", contentItem);
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 根据广告数据进行跳转
     *
     * @param mContext
     * @param item
     * @param listener
     */
    public static void showAdInfo(Context mContext, AdItem item, final View.OnClickListener listener, final Handler handler) {
        // With no listener the call becomes the Handler overload, which also covers a null item.
        // With a listener, item is read right away and must not be null, and handler is never
        // used.
        if (listener == null) {
            showAdInfo(mContext, item, handler);
            return;
        }
        String inlink = item.inlink;
        String itemId = item.itemid;
        String adName = item.advname;
        String linkUrl = item.linkurl;
        String linkTo = item.linkTo;
        LogUtil.d("", "showAdInfo", "linkModid = " + item.linkModid);
        // Here an empty inlink returns without notifying anyone, even if a Handler was supplied.
        if (StringUtil.isEmpty(inlink)) {//空
            return;
        }
        CommonAdRequestUtil util = new CommonAdRequestUtil(mContext, false);
        Intent intent = new Intent();
        if ("0".equals(inlink)) {//外链
            if (!StringUtil.isEmpty(linkUrl)) {
                // Only this router adds FLAG_ACTIVITY_CLEAR_TOP to the browser Intent. If an
                // XweiBrowerActivity2 is already in the task, the activities above it are cleared
                // rather than a second copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mContext, XweiBrowerActivity2.class);
                intent.setData(Uri.parse(linkUrl));
                intent.putExtra("flag", "load");
                intent.putExtra("title", adName);
                mContext.startActivity(intent);
            }

        } else if ("1".equals(inlink)) {//应用内
            // This switch covers 1–13 and 18–26. Modules 14–17 and 99 match nothing and end
            // silently.
            if (!StringUtil.isEmpty(item.linkModid)) {
                int link_modid = Integer.parseInt(item.linkModid);//判读应该跳转到哪个模块
                switch (link_modid) {
                    case 1:
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {
                            NewsContentItem contentItem = new NewsContentItem();
                            contentItem.setArticleType(0);
                            contentItem.setArticleId(itemId);
                            intent.setClass(mContext, NewsDetailActivity.class);
                            intent.putExtra("NewsContentItem", contentItem);
                            mContext.startActivity(intent);
                            break;
                        } else if (!StringUtil.isEmpty(itemId)) {
                            intent.setClass(mContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("tag", "1");
                            intent.putExtra("itemId", itemId);
                        } else {
                            break;
                        }
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        // Module 2 tests item.linkTo directly, which holds the same value as the
                        // linkTo local.
                        if (!StringUtil.isEmpty(itemId) && "2".equals(item.linkTo)) {//实惠详情
                            util.sendDiscountRequest(itemId);
                        } else if (!StringUtil.isEmpty(itemId) && "1".equals(item.linkTo)) {//实惠分类
                            Intent to_discount_detail_intent = new Intent(mContext, DiscountListActivity.class);
                            to_discount_detail_intent.putExtra("cateId", itemId);
                            to_discount_detail_intent.putExtra("cateList", 1);
                            mContext.startActivity(to_discount_detail_intent);
                        } else {
                            intent.setClass(mContext, DiscountActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 3:
                        if (!StringUtil.isEmpty(itemId) && "2".equals(item.linkTo)) {//详情
                            util.sendCheapRequest(itemId);
                        } else if (!StringUtil.isEmpty(itemId) && "1".equals(item.linkTo)) {//分类
                            Intent to_cheap_detail_intent = new Intent(mContext, CheapGoodsListActivity.class);
                            to_cheap_detail_intent.putExtra("catid", itemId);
                            to_cheap_detail_intent.putExtra("cateList", 1);
                            mContext.startActivity(to_cheap_detail_intent);
                        } else {
                            intent.setClass(mContext, CheapActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 5:
                        intent.setClass(mContext, LifeNewActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            util.forumCheck(itemId, linkTo);
                        }
                        break;
                    case 6:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {//fm分类
                                intent.setClass(mContext, GbAllFmListActivity.class);
                                intent.putExtra("fm_id", itemId);
                            } else if (linkTo.equals("2")) {//fm详情
                                intent.setClass(mContext, LiveForumActivity.class);
                                intent.putExtra("forumId", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 7:
                        if (!StringUtil.isEmpty(itemId) && "2".equals(linkTo)) {//砍价详情
                            util.sendCutPriceRequest(itemId);
                        } else {//砍价分类
                            intent.setClass(mContext, CutPriceActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 8:
                        // Modules 8 and 10 open without the LoginUtil.isLogin check that the other
                        // two routers apply.
                        intent.setClass(mContext, UserBalanceRechargeActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 9:
                        UserInfoUtil.goToUserInfoFragment(mContext);
                        break;
                    case 10:
                        intent.setClass(mContext, UserBalanceActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 11:
                        if (LoginUtil.isLogin(mContext, true)) {
                            if (StringUtil.isEmpty(ZNJApplication.getInstance().phone)) {
                                Toast.makeText(mContext, "该账号暂不支持充值", Toast.LENGTH_SHORT).show();
                            } else {
                                intent.setClass(mContext, LifeMobileRechargeActivity.class);
                                mContext.startActivity(intent);
                            }
                        }
                        break;
                    case 13:
                        // The caller's click listener goes to the receive request, unlike the null
                        // passed by the other routers.
                        util.sendReceiveRequest(itemId, listener);
                        break;
                    case 12:
                        // Only this router acts on module 12, sending the bonus receive request
                        // with the listener.
                        util.sendReceiveBounsRequest(itemId, listener);
                        break;
                    case 18:
                        util.sendHtml5ShareRequest(itemId);
                        break;
                    case 19:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, ShakeAwardActivity.class);
                            intent.putExtra("goodsId", itemId);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 20:
                        if (!StringUtil.isEmpty(itemId) && !StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {
                                intent.setClass(mContext, AuctionMainActivity.class);
                            } else if (linkTo.equals("2")) {
                                intent.setClass(mContext, AuctionDetailInfoActivity.class);
                                intent.putExtra("goodsId", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 21:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserNewsListActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 22:
                        intent.setClass(mContext, GbForumDetailActivity.class);
                        intent.putExtra("postId", itemId);
                        mContext.startActivity(intent);
                        break;
                    case 23:
                        if (!StringUtil.isEmpty(linkTo)) {
                            if (linkTo.equals("1")) {//竞升分类
                                intent.setClass(mContext, AuctionRiseMainActivity.class);
                            } else if (linkTo.equals("2") && !StringUtil.isEmpty(itemId)) {//竞升详情
                                intent.setClass(mContext, AuctionRiseDetialActivity.class);
                                intent.putExtra("id", itemId);
                            } else {
                                break;
                            }
                            mContext.startActivity(intent);
                        }
                        break;
                    case 24:
                        if (LoginUtil.isLogin(mContext, true)) {
                            intent.setClass(mContext, UserMessageDetailActivity.class);
                            // item.itemid is read directly here; it is the same value as itemId.
                            intent.putExtra("friendUid", item.itemid);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 25:
                        if ("1".equals(linkTo) && !StringUtil.isEmpty(itemId)) {// 视频直播分类
                            intent.putExtra("fm_id", itemId);
                            intent.setClass(mContext, VideoLiveAllListActivity.class);
                        } else if ("2".equals(linkTo) && !StringUtil.isEmpty(itemId)) {//视频直播详情
                            intent.setClass(mContext, VideoLiveDetailActivity.class);
                            intent.putExtra("id", itemId);
                        } else {
                            break;
                        }
                        mContext.startActivity(intent);
                        break;
                    case 26:
                        if (!"2".equals(linkTo)) {
                            return;
                        }
                        if (!StringUtil.isEmpty(linkUrl)) {
                            NewsContentItem contentItem = new NewsContentItem();
                            contentItem.setArticleType(1);
                            contentItem.setCurrentUrl(linkUrl);
                            contentItem.setShare(true);
                            intent.setClass(mContext, NewsDetailActivity.class);
                            intent.putExtra("NewsContentItem", contentItem);
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 设置弹出框消失的回调事件
     *
     * @param listner
     */
    public static void setToUserLablesActivityDissmissListener(final DissmissListener listner) {
        // Must run after toUserLablesActivity has assigned dialog5. Each later
        // toUserLablesActivity call builds a new dialog, so the listener has to be set again for
        // it. The listener runs on every dismissal, including the one the "去申请" button performs
        // before navigating.
        dialog5.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listner.onDissmiss();
            }
        });
    }

    public static void toUserLablesActivity(final Context mContext, String mag) {
        // Replacing the static field means any earlier dialog5 can no longer get a listener from
        // the setter above.
        dialog5 = new NoticeCancleAndOKDialog(mContext);
        dialog5.show();
        dialog5.setMsg(mag);
        dialog5.getButton().setText("去申请");
        dialog5.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss comes before startActivity, so the dialog is closing by the time
                // UserLableListActivity is launched.
                dialog5.dismiss();
                Intent intent = new Intent(mContext, UserLableListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * @param mContext    上下文
     * @param detailItems 商品详情
     */
    public static void toUserMedalsActivity(final Context mContext, CheapGoodsDetailItem detailItems) {
        // The dialog is kept in a local variable, so setToUserMedalsActivityDissmissListener
        // cannot attach to it.
        final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
        dialog.show();
        // The required level is read from the goods item. For example, getBuyLevel() returning 5
        // produces "该商品需等级达到Lv5才可购买。".
        dialog.setMsg("该商品需等级达到Lv" + detailItems.getBuyLevel() + "才可购买。");
        dialog.getButton().setText("去升级");
        dialog.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, UserMedalListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 设置弹出框消失的回调事件
     *
     * @param listner
     */
    public static void setToUserMedalsActivityDissmissListener(final DissmissListener listner) {
        // Must run after toUserMedalsActivity(Context, String), the only method that assigns
        // dialog4. It has no effect on the CheapGoodsDetailItem overload's dialog.
        dialog4.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listner.onDissmiss();
            }
        });
    }

    /**
     * 勋章升级提示对话框
     *
     * @param mContext
     * @param msg
     */
    public static void toUserMedalsActivity(final Context mContext, String msg) {
        // This overload shows the caller's message as given, but its button leads to the same
        // UserMedalListActivity as the goods overload.
        dialog4 = new NoticeCancleAndOKDialog(mContext);
        dialog4.show();
        dialog4.setMsg(msg);
        dialog4.getButton().setText("去升级");
        dialog4.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog4.dismiss();
                Intent intent = new Intent(mContext, UserMedalListActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 设置弹出框消失的回调事件
     *
     * @param listner
     */
    public static void setToUserSignActivityDissmissListener(final DissmissListener listner) {
        // Must run after toUserSignActivity has assigned dialog3. It covers only the most recent
        // sign dialog.
        dialog3.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listner.onDissmiss();
            }
        });
    }

    public static void toUserSignActivity(final Context mContext, String mag) {
        // The "去签到" button dismisses the dialog and then opens SignRewardActivity from the same
        // Context.
        dialog3 = new NoticeCancleAndOKDialog(mContext);
        dialog3.show();
        dialog3.setMsg(mag);
        dialog3.getButton().setText("去签到");
        dialog3.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                Intent intent = new Intent(mContext, SignRewardActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 设置弹出框消失的回调事件
     *
     * @param listner
     */
    public static void setComfirmDialogDissmissListener(final DissmissListener listner) {
        // Needs a prior comfirmDialog call. The onDismiss parameter named dialog hides the static
        // field inside the callback, and listner runs regardless of which dialog is passed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listner.onDissmiss();
            }
        });
    }

    /**
     * 提示信息对话框
     *
     * @param mContext
     * @param mag      提示信息
     */
    public static void comfirmDialog(final Context mContext, String mag) {
        // Unlike the other prompts, no button text or click handler is set here. The dialog only
        // shows mag and closes through its own class's behaviour.
        dialog = new NoticeCancleAndOKDialog1(mContext);
        dialog.show();
        dialog.setMsg(mag);
    }

    /**
     * 设置弹出框消失的回调事件
     *
     * @param listner
     */
    public static void setToAuthUserRealNameDissmissListener(final DissmissListener listner) {
        // Must run after toAuthUserRealName, the only method that assigns dialog2.
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listner.onDissmiss();
            }
        });
    }

    public static void toAuthUserRealName(final Context mContext, String msg) {
        dialog2 = new NoticeCancleAndOKDialog(mContext);
        dialog2.show();
        dialog2.setMsg(msg);
        dialog2.getButton().setText("去认证");
        dialog2.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler first dismisses the dialog, then sends the authentication
                // query. After that it finishes the hosting screen when that screen is a
                // LoadActivity, while any other host stays open.
                dialog2.dismiss();
                sendHasAuthRequest(mContext);
                if ((Activity) mContext instanceof LoadActivity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    /**
     * Posts an empty parameter map to the relative path "ecsAuthentication/hasAuthentication" and
     * asks for an AuthRealNameResp. The result of the query decides whether the real-name screen
     * is opened at all.
     */
    public static void sendHasAuthRequest(final Context mContext) {
        HashMap<String, Object> req = new HashMap<String, Object>();
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsAuthentication/hasAuthentication", req, AuthRealNameResp.class, new NetHandler(mContext) {
            @Override
            public void handleMessage(Message msg) {
                // Adds nothing to NetHandler's own message handling.
                super.handleMessage(msg);
            }

            @Override
            public void onSuccess(Message msg) {
                // Only a response whose real-name part reports hasAuthentication "0" opens
                // AuthRealNameActivity, with noNext = true. A missing body, a null real-name part
                // or any other status opens nothing.
                if (msg.obj != null && msg.obj instanceof AuthRealNameResp) {
                    final AuthRealNameResp result = (AuthRealNameResp) msg.obj;
                    if (result.getRealName() != null && "0".equals(result.getRealName().getHasAuthentication())) {
                        Intent intent = new Intent(mContext, AuthRealNameActivity.class);
                        intent.putExtra("noNext", true);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg, Message message) {
                // Code "11002" is replaced with a fixed monthly-limit message. Every other failure
                // shows the server's message unchanged in a short toast.
                if ("11002".equals(code)) {
                    msg = "您本月可认证次数已用完，请下月再进行认证。";
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An Activity is required here because of startActivityForResult. The recharge result returns
     * to that activity's onActivityResult under requestCode. The dialog is local, so no
     * dismiss-listener setter applies.
     */
    public static void toRechargeActivity(final Activity mContext, String mag, final int requestCode) {
        final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
        dialog.show();
        dialog.setMsg(mag);
        dialog.getButton().setText("去充值");
        dialog.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, UserBalanceRechargeActivity.class);
                mContext.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Ends with "?", so createCCBPayUrl appends the parameter string directly without adding a
     * separator.
     */
    public static final String CCBUrl = "https://ibsbjstar.ccb.com.cn/CCBIS/ccbMain?";// 接口地址

    /**
     * Returns CCBUrl followed by a fixed-order parameter string and "&MAC=" plus the
     * StringUtil.md5 digest of that same string. The order of the appends below therefore decides
     * both the URL and the digest. remark1 must not be null, because equals is called on it.
     */
    public static String createCCBPayUrl(String orderid, String payAmount, String clientip, String remark1, String GATEWAY,
                                         String REGINFO, String PROINFO, String REFERER) {
        // POSID and PUB stay "" unless remark1 is exactly "0" or "1", which pick between two value
        // pairs. Any other remark1, such as "2", yields empty POSID and PUB in both the URL and
        // the digest.
        String POSID = "";
        String PUB = "";
        StringBuffer sbRequsetUrl = new StringBuffer();
        sbRequsetUrl.append(CCBUrl);
        if (remark1.equals("0")) {
            POSID = "YOUR_POS_ID_0";
            PUB = "YOUR_PUB_KEY_0";
        } else if (remark1.equals("1")) {
            POSID = "YOUR_POS_ID_1";
            PUB = "YOUR_PUB_KEY_1";
        }
        StringBuffer sbMac = new StringBuffer();
        // Fields are joined as name=value pairs separated by "&" in this exact order. For example,
        // orderid "A100" and payAmount "9.90" contribute "&ORDERID=A100&PAYMENT=9.90" after
        // BRANCHID.
        sbMac.append("MERCHANTID=" + MERCHANTID);
        sbMac.append("&POSID=" + POSID);
        sbMac.append("&BRANCHID=" + BRANCHID);
        sbMac.append("&ORDERID=" + orderid);
        sbMac.append("&PAYMENT=" + payAmount);
        sbMac.append("&CURCODE=" + CURCODE);
        sbMac.append("&TXCODE=" + TXCODE);
        sbMac.append("&REMARK1=" + remark1);
        // REMARK2 is always sent with an empty value, but its name still takes part in the
        // digested text.
        sbMac.append("&REMARK2=");
        sbMac.append("&TYPE=" + TYPE);
        // PUB is part of the same string that is both hashed and appended to the URL, so it
        // appears in the returned URL.
        sbMac.append("&PUB=" + PUB);
        sbMac.append("&GATEWAY=" + GATEWAY);
        sbMac.append("&CLIENTIP=" + clientip);
        // Only REGINFO and PROINFO are passed through Escape.escape. Every other value, including
        // GATEWAY, CLIENTIP and REFERER, is inserted as given.
        sbMac.append("&REGINFO=" + Escape.escape(REGINFO));
        sbMac.append("&PROINFO=" + Escape.escape(PROINFO));
        sbMac.append("&REFERER=" + REFERER);
        // The text is trimmed once for the digest and once again when appended. Both trims act on
        // the same string, so the URL carries exactly the text that was hashed.
        final String _macStr = sbMac.toString().trim();
        final String macStr = StringUtil.md5(_macStr);
        sbRequsetUrl.append(sbMac.toString().trim());
        // The MAC pair comes last and is not part of the hashed text.
        sbRequsetUrl.append("&MAC=" + macStr);
        LogUtil.d("createCCBPayUrl", "createCCBPayUrl", "" + sbRequsetUrl.toString().trim());
        return sbRequsetUrl.toString().trim();
    }
}
