/*
 * Verify reply as Gson reads it; valid stays a String and must be compared as text.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.SerializedName;

public class PlaySubscriptionVerifyResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("failed_reason")
    public String failedReason;

    @SerializedName("valid")
    public String valid;

    @SerializedName("subscription")
    public PlaySubscriptionItem subscription;



}
