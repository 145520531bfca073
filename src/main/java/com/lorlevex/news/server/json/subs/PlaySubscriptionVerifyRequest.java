package com.lorlevex.news.server.json.subs;

import json.Expose;
import json.JsonField;

/**
 * Request body for verifying a Play purchase.
 */
public class PlaySubscriptionVerifyRequest {

    @Expose
    @JsonField("siteid")
    public  String siteid;
    @Expose
    @JsonField("adid")
    public  String adid;
    @Expose
    @JsonField("packageName")
    public  String packageName;
    @Expose
    @JsonField("deviceid")
    public  String deviceId;
    @Expose
    @JsonField("subscriptionId")
    public  String subscriptionId;
    @Expose
    @JsonField("purchaseToken")
    public  String purchaseToken;
    @Expose
    @JsonField("purchaseTime")
    public long purchaseTime;
    @Expose
    @JsonField("regionId")
    public String regionId;

    /**
     * Leaves every field null or 0, to be filled in by assignment.
     */
    public PlaySubscriptionVerifyRequest() {
    }

    /**
     * The parameter order differs from the field order: regionId comes third and purchaseTime
     * comes before purchaseToken. adid is never set here.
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
