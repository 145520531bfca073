/*
 * Defer reply as Gson reads it: an outcome status and state, a reason on failure, and the updated
 * subscription item.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.SerializedName;

public class PlaySubscriptionDeferResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("state")
    public String state;

    @SerializedName("failed_reason")
    public String failedReason;

    @SerializedName("subscription")
    public PlaySubscriptionItem subscription;



}
