/*
 * Payload for a defer call that holds the purchase identifiers and deferDays, which Gson writes
 * under the key in each annotation.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaySubscriptionDeferRequest {

    /**
     * Keys here are lowercase siteid and deviceid, unlike the camel-case siteId and deviceId in
     * the promo-offer request.
     */
    @Expose
    @SerializedName("siteid")
    public  String siteid;
    /**
     * The constructor never sets adid, so it stays null unless it is assigned afterwards.
     */
    @Expose
    @SerializedName("adid")
    public  String adid;
    @Expose
    @SerializedName("packageName")
    public  String packageName;
    @Expose
    @SerializedName("deviceid")
    public  String deviceId;
    @Expose
    @SerializedName("subscriptionId")
    public  String subscriptionId;
    @Expose
    @SerializedName("orderId")
    public String orderId;
    @Expose
    @SerializedName("purchaseToken")
    public  String purchaseToken;
    @Expose
    @SerializedName("deferDays")
    public int deferDays;

    public PlaySubscriptionDeferRequest(String siteid, String packageName, String deviceId, String subscriptionId, String orderId, String purchaseToken, int deferDays) {
        this.siteid = siteid;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.subscriptionId = subscriptionId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.deferDays = deferDays;
    }
}
