package com.lorlevex.news.server.json.subs;

import json.Expose;
import json.JsonField;

/**
 * Request body asking for a Play subscription to be deferred by deferDays.
 */
public class PlaySubscriptionDeferRequest {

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
    @JsonField("orderId")
    public String orderId;
    @Expose
    @JsonField("purchaseToken")
    public  String purchaseToken;
    @Expose
    @JsonField("deferDays")
    public int deferDays;

    /**
     * The constructor never sets adid, so it stays null unless assigned afterwards. deferDays is
     * stored without any range check.
     */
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
