/*
 * Builds the JSON body for a promo-offer eligibility call from five values and serializes itself
 * through toJsonString.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaySubscriptionPromoOfferRequest {

    @Expose
    @SerializedName("siteId")
    public String siteId;
    @Expose
    @SerializedName("packageName")
    public String packageName;
    @Expose
    @SerializedName("deviceId")
    public String deviceId;
    @Expose
    @SerializedName("purchaseToken")
    public String purchaseToken;
    @Expose
    @SerializedName("promoOfferCat")
    public String promoOfferCat;

    public PlaySubscriptionPromoOfferRequest(String siteId, String packageName, String deviceId, String purchaseToken, String promoOfferCat) {
        this.siteId = siteId;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.purchaseToken = purchaseToken;
        this.promoOfferCat = promoOfferCat;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
