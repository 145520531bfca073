/*
 * Payload asking the server to verify a store purchase, keyed by purchaseToken and subscriptionId
 * together with site, region and device identifiers.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaySubscriptionVerifyRequest {

    @Expose
    @SerializedName("siteid")
    public  String siteid;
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
    @SerializedName("purchaseToken")
    public  String purchaseToken;
    @Expose
    @SerializedName("purchaseTime")
    public long purchaseTime;
    @Expose
    @SerializedName("regionId")
    public String regionId;

    /**
     * Leaves every String null and purchaseTime 0, so the fields must be set directly.
     */
    public PlaySubscriptionVerifyRequest() {
    }

    /**
     * The first five parameters are all Strings with regionId third, so swapping any two of them
     * still compiles; adid is never set here.
     */
    public PlaySubscriptionVerifyRequest(String siteid, String packageName, String regionId, String deviceId, String subscriptionId, long purchaseTime, String purchaseToken) {
        this.siteid = siteid;
        this.packageName = packageName;
        this.regionId = regionId;
        this.deviceId = deviceId;
        this.subscriptionId = subscriptionId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }
}
