package com.lorlevex.news.server.json.subs;

import json.Expose;
import json.JsonField;

/**
 * One Play subscription entry, shared by the verify, defer and inquiry responses.
 */
public class PlaySubscriptionItem {

    @JsonField("packageName")
    public String packageName;

    @JsonField("subscriptionId")
    public String subscriptionId;

    @JsonField("priceCurrencyCode")
    public String priceCurrencyCode;

    /**
     * Primitive fields default to 0 or false, so a missing key looks the same as a zero or false
     * value.
     */
    @JsonField("purchaseTime")
    public long purchaseTime;

    @JsonField("activeUntilMillisec")
    public long activeUntilMillisec;

    @JsonField("deferTime")
    public long deferTime;

    @JsonField("isCancelled")
    public boolean isCancelled;

    @JsonField("willRenew")
    public boolean willRenew;

    @JsonField("isFreeTrials")
    public boolean isFreeTrials;

    @JsonField("isGracePeriod")
    public boolean isGracePeriod;

    @JsonField("isAccountHold")
    public boolean isAccountHold;

    @JsonField("isExpired")
    public boolean isExpired;

    @JsonField("isEntitlementActive")
    public boolean isEntitlementActive;

    @JsonField("subscriptionTitle")
    public String subscriptionTitle;

    @JsonField("period")
    public String period;

    /**
     * This is the price in millionths of the currency unit; 4990000 with USD means 4.99.
     */
    @JsonField("priceAmountMicros")
    public long priceAmountMicros;

    @JsonField("orderId")
    public String orderId;

    @JsonField("purchaseToken")
    public String purchaseToken;

    @JsonField("deferDays")
    public int deferDays;

    @Expose
    @JsonField("regionId")
    public String regionId;
}
