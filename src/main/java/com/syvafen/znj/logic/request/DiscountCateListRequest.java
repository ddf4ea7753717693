/*
 * Sends a discount category listing request and turns the JSON reply into a
 * DiscountRecommendListResp for the business Handler. The two overrides give JsonRequest the form
 * body, built from the caller's map, and the reply handling. The Handler passed to the constructor
 * is stored here and used by parseJsonResponse. On a parsed reply it receives message 1000 with
 * the response in obj. On a JSON or number failure it receives an empty message -1.
 */
package com.syvafen.znj.logic.request;

import android.content.Context;
import android.os.Handler;

import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 优惠分类商品列表请求
 */
public class DiscountCateListRequest extends JsonRequest {
    /**
     * Tag for the error log lines written when the reply fails to parse.
     */
    private static final String TAG = "===LoadRequest===";
    /**
     * Handler that parseJsonResponse posts to; the same object is also given to the superclass.
     */
    private Handler handler;
    private Map<String, Object> reqMap;
    /** 响应数据 */
    private DiscountRecommendListResp resp;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param handler 业务Handler
     * @param map 请求参数
     * @param httpUrl HTTP请求的url
     */
    public DiscountCateListRequest(Context context, Handler handler,Map<String, Object> map,
                                 String httpUrl) {
        super(context, handler, httpUrl);
        this.handler = handler;
        this.reqMap = map;
    }

    @Override
    protected String createRequestPara() {
        // Pairs are appended without URL encoding, and entries with a null value are skipped, e.g.
        // {a=1, b=null, c=x} gives "a=1&c=x" in the map's iteration order.
        StringBuffer parasb = new StringBuffer("");
        try {
            if (reqMap != null && reqMap.size() > 0) {
                for (Map.Entry<String, Object> entry : reqMap.entrySet()) {
                    Object valObj = entry.getValue();
                    if (valObj != null) {
                        parasb.append(entry.getKey()).append("=").append(valObj.toString()).append("&");
                    }
                }
            }
            // Drops the "&" after the last pair; the buffer stays empty when the map is null,
            // empty or all values are null, hence the length check.
            if (parasb.length() > 0) {
                parasb.deleteCharAt(parasb.length() - 1);
            }
        } catch (Exception e) {
        }
        return parasb.toString();
    }

    @Override
    protected void parseJsonResponse(String result) {
        // A new response object per reply, so a list filled by an earlier reply is never carried
        // over.
        resp = new DiscountRecommendListResp();
        // 解析数据
        try {
            JSONObject jsonObject = new JSONObject(result);
            // error and msg are read before data, so they are set on the response even when data
            // is missing or empty.
            int error = JsonUtils.getJsonIntValue(jsonObject, "error");
            String msg = JsonUtils.getJsonStringValue(jsonObject, "msg");
            JSONArray array = JsonUtils.getJSONArrayValue(jsonObject, "data");
            // A missing or empty data array leaves the list empty but still sends message 1000.
            if (array != null && array.length() > 0) {
                resp.discountRecommentList.clear();
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObj = array.getJSONObject(index);
                    String goodid = JsonUtils.getJsonStringValue(jsonObj, "goodid");
                    String goodname = JsonUtils.getJsonStringValue(jsonObj, "goodname");
                    String groupname = JsonUtils.getJsonStringValue(jsonObj, "groupname");
                    String catid = JsonUtils.getJsonStringValue(jsonObj, "catid");
                    String marketprice = JsonUtils.getJsonStringValue(jsonObj, "marketprice");
                    String shopprice = JsonUtils.getJsonStringValue(jsonObj, "shopprice");
                    String promoteprice = JsonUtils.getJsonStringValue(jsonObj, "promoteprice");
                    // Read as an int and turned into a string when set on the item below.
                    int sellnum = JsonUtils.getJsonIntValue(jsonObj, "sellnum");
                    String coverimg = JsonUtils.getJsonStringValue(jsonObj, "coverimg");
                    String small_desc = JsonUtils.getJsonStringValue(jsonObj, "small_desc");
                    String xx = JsonUtils.getJsonStringValue(jsonObj, "xx");

                    DiscountRecommentItem item = new DiscountRecommentItem();
                    item.setGoodid(goodid);
                    item.setGroupname(groupname);
                    item.setGoodname(goodname);
                    item.setCatid(catid);
                    item.setMarketprice(marketprice);
                    item.setShopprice(shopprice);
                    item.setPromoteprice(promoteprice);
                    item.setSellnum(sellnum+"");
                    item.setCoverimg(coverimg);
                    item.setSmalldesc(small_desc);
                    item.setSellxx(xx);

                    // These display flags are copied as strings.
                    item.setShow_market_price(JsonUtils.getJsonStringValue(jsonObj, "show_market_price"));
                    item.setShow_sellnum(JsonUtils.getJsonStringValue(jsonObj, "show_sellnum"));
                    item.setShow_stock(JsonUtils.getJsonStringValue(jsonObj, "show_stock"));

                    resp.discountRecommentList.add(item);
                }
            }

            // 设置错误编码和错误信息
            resp.setError(error + "");
            resp.setMsg(msg);
            // Success is message 1000 with the filled DiscountRecommendListResp as obj.
            handler.sendMessage(handler.obtainMessage(1000, resp));
        } catch (NumberFormatException e) {
            LogX.getInstance().e(TAG, e.toString());
            // Only number and JSON errors are caught here; other runtime exceptions leave this
            // method.
            handler.sendEmptyMessage(-1);
        } catch (JSONException e) {
            LogX.getInstance().e(TAG, e.toString());
            handler.sendEmptyMessage(-1);
        }
    }

}
