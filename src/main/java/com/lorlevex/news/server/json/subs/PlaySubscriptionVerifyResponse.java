package com.lorlevex.news.server.json.subs;

import json.JsonField;

public class PlaySubscriptionVerifyResponse {

    @JsonField("status")
    public String status;

    @JsonField("failed_reason")
    public String failedReason;

    /**
     * valid is a string, not a boolean, so callers must compare its text.
     */
    @JsonField("valid")
    public String valid;

    @JsonField("subscription")
    public PlaySubscriptionItem subscription;



}
