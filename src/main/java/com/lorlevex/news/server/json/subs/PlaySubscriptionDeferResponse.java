package com.lorlevex.news.server.json.subs;

import json.JsonField;

/**
 * Result of a defer call. failedReason is read from the failed_reason key.
 */
public class PlaySubscriptionDeferResponse {

    @JsonField("status")
    public String status;

    @JsonField("state")
    public String state;

    @JsonField("failed_reason")
    public String failedReason;

    @JsonField("subscription")
    public PlaySubscriptionItem subscription;



}
