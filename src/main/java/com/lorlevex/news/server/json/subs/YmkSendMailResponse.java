package com.lorlevex.news.server.json.subs;

import json.JsonField;

public class YmkSendMailResponse {
    @JsonField("status")
    public String status;

    /**
     * True only for the exact lowercase "ok"; null gives false.
     */
    public boolean isOK() {
        return status != null && "ok".equals(status);
    }

}
