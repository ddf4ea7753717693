/*
 * Turns an ad or push target into a screen. Most public methods first POST to a server endpoint,
 * then open the matching detail, payment, browser or forum activity, or toast a message when the
 * item is missing. Two methods instead claim a red envelope or coupon and show a confirmation
 * dialog. Every method shares the constructor's Context for requests, toasts, dialogs and starting
 * activities. The push_flag decides whether each started intent gets FLAG_ACTIVITY_NEW_TASK.
 * sendPayRequest fetches an item and hands it to toOrderPayActvity; forumCheck first asks
 * ForumRequest for permission and then routes by linkTo.
 */
package com.syvafen.znj.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity2;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.Html5ShareItem;
import com.syvafen.znj.logic.model.PayTypeItem;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.logic.model.response.Html5ShareListResp;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.LoadActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsPayActivity;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.life.LifePaymentMainActivity;
import com.syvafen.znj.ui.newforum.ForumModuleDetailActivity;
import com.syvafen.znj.ui.newforum.cart.NewForumCartDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommonAdRequestUtil {
    /**
     * When true, every intent started by this class gets FLAG_ACTIVITY_NEW_TASK. Android needs
     * that flag when startActivity is called from a Context that is not an Activity.
     */
    private boolean push_flag = false;
    /**
     * Used for every request, toast, dialog and startActivity call, and held for the life of this
     * object.
     */
    private Context mContext;
    /**
     * Created once per instance; only forumCheck uses it.
     */
    private ForumRequest mForumRequest;

    public CommonAdRequestUtil(Context pContext, boolean push_flag) {
        this.push_flag = push_flag;
        this.mContext = pContext;
        this.mForumRequest = new ForumRequest();
    }

    /**
     * Posts goodid and the application-wide uid to the auction detail endpoint. The detail screen
     * opens only when the response is a CutPriceDetailResp with a non-null item, so a missing good
     * shows a toast instead. The screen receives the caller's goodId as the "goodid" extra, not
     * the fetched item.
     */
    public void sendCutPriceRequest(final String goodId) {
        Map<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("goodid", goodId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "auctionApp/detail", paramHashMap, CutPriceDetailResp.class,
                new NetHandler(mContext) {
                    @Override
                    public void handleMessage(Message pMsg) {
                        super.handleMessage(pMsg);
                    }

                    @Override
                    public void onSuccess(Message pMsg) {
                        // A null obj or a response of another type is dropped silently, with no
                        // screen and no toast.
                        if (pMsg.obj != null && pMsg.obj instanceof CutPriceDetailResp) {
                            CutPriceDetailResp resp = (CutPriceDetailResp) pMsg.obj;
                            CutPriceItem detailItems = resp.getItem();
                            if (detailItems != null) {
                                Intent intent = new Intent();
                                intent.setClass(mContext,
                                        CutPriceDetailActivity.class);
                                intent.putExtra("goodid", goodId);
                                if (push_flag) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                mContext.startActivity(intent);

                            } else {
                                showToast("抱歉，该商品已经售完，下次请赶早哦！");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        String s = errMsg;
                        // Only error code "4086" swaps the server text for a fixed stock message;
                        // any other code shows errMsg unchanged, even when errMsg is null.
                        if ("4086".equals(errCode)) {
                            s = "该商品库存不足或者已经下架";
                        }
                        showToast(s);
                    }
                });
    }

    /**
     * Starts the payment screen with type in a "type" bundle extra, but only when
     * LoginUtil.isLogin(mContext, true) returns true. Otherwise this method starts nothing.
     */
    public void intent2PaymentActivity(String type) {
        if (LoginUtil.isLogin(mContext, true)) {
            Intent intent = new Intent();
            intent.setClass(mContext, LifePaymentMainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            intent.putExtras(bundle);
            if (push_flag) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Follows the same flow as sendCutPriceRequest against the choiceness detail endpoint,
     * checking getDetailItems(). The id is passed under the key "goodsid", with an s, unlike the
     * "goodid" key used by the other detail screens.
     */
    public void sendCheapRequest(final String cheapId) {
        Map<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("goodid", cheapId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/detail",
                paramHashMap, CheapGoodsDetailResp.class, new NetHandler(mContext) {
                    @Override
                    public void handleMessage(Message pMsg) {
                        super.handleMessage(pMsg);
                    }

                    @Override
                    public void onSuccess(Message pMsg) {
                        if (pMsg.obj != null && pMsg.obj instanceof CheapGoodsDetailResp) {
                            CheapGoodsDetailResp resp = (CheapGoodsDetailResp) pMsg.obj;
                            CheapGoodsDetailItem detailItems = resp.getDetailItems();
                            if (detailItems != null) {
                                Intent intent = new Intent();
                                intent.setClass(mContext,
                                        CheapGoodsDetailActivity.class);
                                intent.putExtra("goodsid", cheapId);
                                if (push_flag) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        String s = errMsg;
                        // Here error code "2086", not "4086", is the one mapped to the fixed
                        // sold-out text.
                        if ("2086".equals(errCode)) {
                            s = "抱歉，该商品已经售完，下次请赶早哦！";
                        }
                        showToast(s);
                    }
                });
    }

    /**
     * Claims the red envelope with this id. The response body is never read, so any success
     * callback counts as claimed and shows a dialog whose button runs listener. A failure toasts
     * the server message.
     */
    public void sendReceiveBounsRequest(String id, final View.OnClickListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("redEnvelopeId", id);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "ecsRedEnvelope/receiveRedEnvelope", params,
                CommonResp.class, new NetHandler(mContext) {

                    @Override
                    public void onSuccess(Message pMsg) {
                        NoticeDialogUtil.showNoticeDialog(mContext, "红包领取成功",
                                "确定", true, listener);
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Follows the same pattern as sendReceiveBounsRequest, but posts "couponId" to the coupon save
     * endpoint.
     */
    public void sendReceiveRequest(String id, final View.OnClickListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("couponId", id);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "ecsCouponFlow/save", params,
                CommonResp.class, new NetHandler(mContext) {

                    @Override
                    public void onSuccess(Message pMsg) {
                        NoticeDialogUtil.showNoticeDialog(mContext, "优惠券领取成功",
                                "确定", true, listener);
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Fetches from the benefit detail endpoint and parses into CheapGoodsDetailResp, like
     * sendCheapRequest. It then opens DiscountGoodsDetailActivity with the id under "goodid".
     */
    public void sendDiscountRequest(final String discountId) {
        Map<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("goodid", discountId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail",
                paramHashMap, CheapGoodsDetailResp.class, new NetHandler(mContext) {
                    @Override
                    public void onSuccess(Message pMsg) {
                        if (pMsg.obj != null && pMsg.obj instanceof CheapGoodsDetailResp) {
                            CheapGoodsDetailResp resp = (CheapGoodsDetailResp) pMsg.obj;
                            CheapGoodsDetailItem detailItems = resp.getDetailItems();
                            if (detailItems != null) {
                                Intent intent = new Intent();
                                intent.setClass(mContext,
                                        DiscountGoodsDetailActivity.class);
                                intent.putExtra("goodid", discountId);
                                if (push_flag) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        // These toasts are built directly rather than through showToast, but the
                        // effect is the same: "2086" gets the sold-out text and other codes get
                        // errMsg.
                        if ("2086".equals(errCode)) {
                            Toast.makeText(mContext, "抱歉，该商品已经售完，下次请赶早哦！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Looks up the share resources for id and opens the first one in XweiBrowerActivity2.
     */
    public void sendHtml5ShareRequest(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", id);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "ecsShare/search", params,
                Html5ShareListResp.class, new NetHandler(mContext) {

                    @Override
                    public void onSuccess(Message pMsg) {
                        if (pMsg.obj != null && pMsg.obj instanceof Html5ShareListResp) {
                            Html5ShareListResp resp = (Html5ShareListResp) pMsg.obj;
                            // resp cannot be null here because the instanceof check has already
                            // passed; the test that matters is the item list.
                            if (resp != null && resp.getHtml5Items() != null) {
                                ArrayList<Html5ShareItem> html5ItemList = resp.getHtml5Items();
                                // Only index 0 is used; with three items, the first one opens and
                                // the other two are ignored.
                                if (html5ItemList.size() > 0) {
                                    Html5ShareItem html5Item = html5ItemList.get(0);
                                    // A null first item or one with an empty link ends silently,
                                    // with no browser and no toast. The "no resource" toasts cover
                                    // only an empty or null list.
                                    if (html5Item != null && !StringUtil.isEmpty(html5Item.getLinkUrl())) {
                                        Intent initintent = new Intent();
                                        initintent.setClass(mContext,
                                                XweiBrowerActivity2.class);
                                        initintent.setData(Uri
                                                .parse(html5Item.getLinkUrl()));
                                        // The link travels as the intent's data, with "load" under
                                        // "flag", and the whole item and its title as extras.
                                        initintent.putExtra("flag", "load");
                                        initintent.putExtra("html5Item", html5Item);

                                        initintent.putExtra("title",
                                                html5Item.getTitle());
                                        if (push_flag) {
                                            initintent
                                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        mContext.startActivity(initintent);
                                    }
                                } else {
                                    showToast("没有可用的资源");
                                }
                            } else {
                                showToast("没有可用的资源");
                            }

                        }

                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        showToast(errMsg);
                    }
                });
    }

    /**
     * Fetches the same benefit detail endpoint as sendDiscountRequest, then goes straight to order
     * confirmation with Itemcount. It never shows the detail screen, and a null detail item ends
     * with no message.
     */
    public void sendPayRequest(String goodsId, final String Itemcount) {
        Map<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("goodid", goodsId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail",
                paramHashMap, CheapGoodsDetailResp.class, new NetHandler(mContext) {
                    @Override
                    public void onSuccess(Message pMsg) {
                        if (pMsg.obj != null && pMsg.obj instanceof CheapGoodsDetailResp) {
                            CheapGoodsDetailResp resp = (CheapGoodsDetailResp) pMsg.obj;
                            CheapGoodsDetailItem detailItems = resp.getDetailItems();
                            if (detailItems != null) {
                                toOrderPayActvity(mContext, detailItems, Itemcount);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg, Message pMsg) {
                        String s = errMsg;
                        if ("2086".equals(errCode)) {
                            s = "抱歉，该商品已经下架或已售完，下次请赶早哦!";
                        }
                        showToast(s);
                    }
                });
    }

    /**
     * Builds and starts the order-confirmation intent. Goods whose type equals "2" are skipped
     * entirely, with no screen and no message; a null type does not equal "2", so it proceeds.
     */
    public void toOrderPayActvity(Context context,
                                  CheapGoodsDetailItem item, String Itemcount) {
        if (!"2".equals(item.getGoodsType())) {
            // Stays null, so the "attrid" extra is always null.
            String attrid = null;
            // Itemcount must be a decimal integer string. A null or non-numeric value throws
            // NumberFormatException, which sendPayRequest does not catch inside its success
            // callback.
            int goodsCount = Integer.parseInt(Itemcount);
            // group_name is preferred; getGoodName is the fallback only when group_name is empty.
            String goodsNameString = item.group_name;
            if (StringUtil.isEmpty(goodsNameString)) {
                goodsNameString = item.getGoodName();
            }
            String shopPrice = item.getShopPrice();
            // An empty price becomes "0" so that parseDouble does not fail on it; a non-numeric
            // price still throws.
            if (StringUtil.isEmpty(shopPrice)) {
                shopPrice = "0";
            }
            double goodsPrice = Double.parseDouble(shopPrice);
            Intent intent_order_confirm = new Intent(
                    context, CheapGoodsPayActivity.class);

            intent_order_confirm.putExtra("attrid", attrid);
            intent_order_confirm.putExtra("name", goodsNameString);
            intent_order_confirm.putExtra("price", goodsPrice);
            // The total is the count times the price, passed through Util.keepTwo, and its String
            // result must parse back as a double. For example, count 3 and price 19.9 give a raw
            // double product of 59.699999999999996 before keepTwo.
            intent_order_confirm.putExtra("totalprice", Double.parseDouble(Util.keepTwo(goodsCount
                    * goodsPrice)));
            // The count is rebuilt from the parsed int, so an input of "03" is sent as "3".
            intent_order_confirm.putExtra("count", "" + goodsCount);
            intent_order_confirm.putExtra("aid", "");
            intent_order_confirm.putExtra("goodid", item.getGoodId());
            intent_order_confirm.putExtra("goodsType", item.getGoodsType());
            ArrayList<PayTypeItem> payTypeList = item.getPaymentList();
            if (payTypeList != null && payTypeList.size() > 0) {
                // Only the first payment type is passed on; a null or empty list leaves this extra
                // out.
                intent_order_confirm.putExtra("payTypeItem", payTypeList.get(0));
            }
            if (push_flag) {
                intent_order_confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent_order_confirm);
        }
    }


    /**
     * Maps linkTo to flag: "1" becomes 0, "2" becomes 1, and anything else stays 0. It then runs
     * the permission check with type 0, and only a successful check opens the module screen (with
     * "fid") or the post screen (with "postId").
     */
    public void forumCheck(final String id, final String linkTo) {
        int type = 0;
        int flag = 0;
        // linkTo "1" opens a forum module, "2" opens a post
        if ("1".equals(linkTo)) {
            flag = 0;
        } else if ("2".equals(linkTo)) {
            flag = 1;
        }
        // type is never changed from 0 before this call.
        mForumRequest.checkPostingPermissions(id, type, flag, new JsonCallback() {
            @Override
            protected void onSuccess(Object result) {
                Intent intent = new Intent();
                if ("1".equals(linkTo)) {
                    intent.setClass(mContext, ForumModuleDetailActivity.class);
                    intent.putExtra("fid", id);
                } else if ("2".equals(linkTo)) {
                    intent.setClass(mContext, NewForumCartDetailActivity.class);
                    intent.putExtra("postId", id);
                } else {
                    // An unknown linkTo still sends the permission check, but returns here without
                    // opening anything.
                    return;
                }
                mContext.startActivity(intent);
                // When the caller is LoadActivity, that activity is finished after starting the
                // target, which removes it from the back stack.
                if (mContext instanceof LoadActivity) {
                    ((LoadActivity) mContext).finish();
                }
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // Errors are handled only when the login check passes. Codes 30016 to 30019 each
                // hand errorMsg to a different CommonAdUtil screen, and any other code toasts it.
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
                        showToast(errorMsg);
                    }
                }
            }

            // Left empty, so nothing runs after either success or error.
            @Override
            protected void onFinish() {
            }
        });
    }

    /**
     * Every short toast in this class goes through mContext, so the Context passed to the
     * constructor must be able to show a Toast.
     */
    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
