package com.lorlevex.news.server.json.subs;

import json.JsonField;

import java.util.List;

public class PlaySubscriptionInquiryResponse {

    @JsonField("status")
    public String status;

    @JsonField("state")
    public String state;

    @JsonField("failed_reason")
    public String failedReason;

    @JsonField("subscriptions")
    public List<PlaySubscriptionItem> subscriptions;

    /**
     * Exact, case-sensitive match, so a missing or null state counts as inactive.
     */
    public boolean isActive() {
        return "active".equals(state);
    }
}
