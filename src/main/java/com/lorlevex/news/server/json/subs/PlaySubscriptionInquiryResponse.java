/*
 * Reply holding a list of subscription items plus status, state and failure reason; isActive needs
 * state to be exactly lowercase active, so a missing state reads as inactive.
 */
package com.lorlevex.news.server.json.subs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaySubscriptionInquiryResponse {

    @SerializedName("status")
    public String status;

    @SerializedName("state")
    public String state;

    @SerializedName("failed_reason")
    public String failedReason;

    @SerializedName("subscriptions")
    public List<PlaySubscriptionItem> subscriptions;

    public boolean isActive() {
        return "active".equals(state);
    }
}
