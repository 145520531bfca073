package com.lorlevex.news.server.json.subs;

import com.google.gson.Gson;

import json.Expose;
import json.JsonField;

/**
 * Request body for checking a promotional offer on a Play purchase token.
 */
public class PlaySubscriptionPromoOfferRequest {

    @Expose
    @JsonField("siteId")
    public String siteId;
    @Expose
    @JsonField("packageName")
    public String packageName;
    @Expose
    @JsonField("deviceId")
    public String deviceId;
    @Expose
    @JsonField("purchaseToken")
    public String purchaseToken;
    @Expose
    @JsonField("promoOfferCat")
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
