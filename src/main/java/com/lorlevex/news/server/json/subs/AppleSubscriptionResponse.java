/*
 * Holds a store subscription status reply that Gson fills from JSON, with every field kept as a
 * raw String, and turns those strings into usable values. The boolean helpers compare against
 * exact, case-sensitive literals, so a null or differently cased field reads as false. The time
 * getters parse a fixed pattern into epoch milliseconds and fall back to 0. The name helpers
 * derive a package, an ISO 8601 period and a display label from substrings of product when no
 * direct field answers.
 */
package com.lorlevex.news.server.json.subs;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppleSubscriptionResponse {

    /**
     * The JSON key original_transaction_id fills orderId, so the field can be renamed freely but
     * changing the annotation breaks the mapping.
     */
    @SerializedName("original_transaction_id")
    @Expose
    public String orderId;

    @SerializedName("packageName")
    @Expose
    public String packageName;

    @SerializedName("product")
    @Expose
    public String product;

    @SerializedName("autoRenewStatus")
    @Expose
    public String autoRenewStatus;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("purchaseDate")
    @Expose
    public String purchaseDate;

    @SerializedName("expiresDate")
    @Expose
    public String expiresDate;

    @SerializedName("gracePeriodExpiresDate")
    @Expose
    public String gracePeriodExpiresDate;

    @SerializedName("inBillingRetry")
    @Expose
    public String inBillingRetry;

    @SerializedName("currentDate")
    @Expose
    public String currentDate;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("siteId")
    @Expose
    public String siteId;

    @SerializedName("regionId")
    @Expose
    public String regionId;

    public boolean isOK() {
        return "ok".equals(status);
    }

    public boolean isActive() {
        return "active".equals(state);
    }

    public boolean isAutoRenew() {
        return "true".equals(autoRenewStatus);
    }

    /**
     * Parses expiresDate with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone.
     * Empty, null or unparseable input yields 0, so callers must treat 0 as unknown rather than as
     * the epoch.
     */
    public long getExpireTimeMs() {
        long expireTimeMs = 0L;
        if (!TextUtils.isEmpty(expiresDate)) {
            // A fresh formatter per call means no SimpleDateFormat, which holds mutable state, is
            // shared across threads.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date date = dateFormat.parse(expiresDate);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception e) {
            }
        }
        return expireTimeMs;
    }

    /**
     * Applies the same parsing and 0 fallback as getExpireTimeMs, here to purchaseDate.
     */
    public long getPurchaseTimeMs() {
        long purchaseTimeMs = 0L;
        if (!TextUtils.isEmpty(purchaseDate)) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date date = dateFormat.parse(purchaseDate);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception e) {
            }
        }
        return purchaseTimeMs;
    }

    /**
     * A non-empty packageName wins. Otherwise product is scanned with the mobile id checked first,
     * so a product holding both ids yields the mobile one, the reverse of getPlanName.
     */
    public String getPackageName() {
        if (packageName != null && packageName.isEmpty() == false) {
            return this.packageName;
        }
        if (product != null) {
            if (product.contains("com.lorlevex.mobile")) {
                return "com.lorlevex.mobile";
            }
            if ((product.contains("com.lorlevex.dortadex"))) {
                return "com.lorlevex.dortadex";
            }
        }
        return "";
    }

    /**
     * Maps product to an ISO 8601 duration. Monthly is tested before annual, so a product
     * containing both gives P1M, and a null, empty or unmatched product gives an empty string.
     */
    public String getPeriod() {
        if (product != null && product.isEmpty() == false) {
            if (product.contains("monthly")) {
                return "P1M";
            }
            if (product.contains("annual")) {
                return "P1Y";
            }
        }
        return ""; // unknown
    }

    /**
     * The dortadex prefix overwrites the mobile one when both ids appear. A product with no known
     * period is returned raw, without a prefix.
     */
    public String getPlanName() {
        if (product != null && product.isEmpty() == false) {
            String prefix = "";
            if (product.contains("com.lorlevex.mobile")) {
                prefix = "Epoch Times -- ";
            }
            if ((product.contains("com.lorlevex.dortadex"))) {
                prefix = "DortaDex -- ";
            }
            if (product.contains("monthly")) {
                return prefix + "Monthly Subscription (Apple)";
            } else if (product.contains("annual")) {
                return prefix + "Yearly Subscription (Apple)";
            } else {
                return product;
            }
        }
        return "";
    }
}
