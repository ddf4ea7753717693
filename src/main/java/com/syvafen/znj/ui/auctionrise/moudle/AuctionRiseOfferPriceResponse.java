/*
 * Holds a server reply that Gson parses from JSON. The reply carries the common fields inherited
 * from CommonResp plus a nested data object, which has a single field, needBuyPassword, kept as a
 * string.
 */
package com.syvafen.znj.ui.auctionrise.moudle;

import com.google.gson.Gson;
import com.syvafen.znj.logic.model.response.CommonResp;

public class AuctionRiseOfferPriceResponse extends CommonResp {

    private DataBean data;

    /**
     * Gson fills the fields from the matching JSON keys. A key that is absent leaves its field
     * null, so getData() can return null.
     */
    public static AuctionRiseOfferPriceResponse objectFromData(String str) {

        return new Gson().fromJson(str, AuctionRiseOfferPriceResponse.class);
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * This is kept as the raw string from the JSON, so callers compare its text rather than a
         * boolean.
         */
        private String needBuyPassword;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public String getNeedBuyPassword() {
            return needBuyPassword;
        }

        public void setNeedBuyPassword(String needBuyPassword) {
            this.needBuyPassword = needBuyPassword;
        }
    }
}
