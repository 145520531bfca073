package com.lorlevex.news.server.json.subs;

import androidx.annotation.Keep;

import json.Expose;
import json.JsonField;

import java.util.List;

@Keep
public class RawAuth2Response {

    @JsonField("status")
    public String status;

    @JsonField("data")
    public List<AccessResult> data;

    public static class AccessResult {
        @Expose
        @JsonField("accessid")
        public String accessId;
        @Expose
        @JsonField("valid")
        public String valid;

        /**
         * Only the exact string "true" counts; null or "TRUE" is invalid.
         */
        public boolean isValid() {
            return "true".equals(valid);
        }

    }
}
