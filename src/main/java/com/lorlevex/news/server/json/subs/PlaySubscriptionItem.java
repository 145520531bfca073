/*
 * One subscription record that the verify, defer and inquiry replies share, filled by Gson from
 * JSON. Primitive fields default to 0 or false when their key is absent, so a missing flag cannot
 * be told apart from an explicit false.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaySubscriptionItem {

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("subscriptionId")
    public String subscriptionId;

    @SerializedName("priceCurrencyCode")
    public String priceCurrencyCode;

    @SerializedName("purchaseTime")
    public long purchaseTime;

    @SerializedName("activeUntilMillisec")
    public long activeUntilMillisec;

    @SerializedName("deferTime")
    public long deferTime;

    @SerializedName("isCancelled")
    public boolean isCancelled;

    @SerializedName("willRenew")
    public boolean willRenew;

    @SerializedName("isFreeTrials")
    public boolean isFreeTrials;

    @SerializedName("isGracePeriod")
    public boolean isGracePeriod;

    @SerializedName("isAccountHold")
    public boolean isAccountHold;

    @SerializedName("isExpired")
    public boolean isExpired;

    @SerializedName("isEntitlementActive")
    public boolean isEntitlementActive;

    @SerializedName("subscriptionTitle")
    public String subscriptionTitle;

    @SerializedName("period")
    public String period;

    /**
     * Price in millionths of a unit, so 4990000 means 4.99 in priceCurrencyCode.
     */
    @SerializedName("priceAmountMicros")
    public long priceAmountMicros;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("purchaseToken")
    public String purchaseToken;

    @SerializedName("deferDays")
    public int deferDays;

    @Expose
    @SerializedName("regionId")
    public String regionId;
}
