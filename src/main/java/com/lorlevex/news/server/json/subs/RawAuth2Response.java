/*
 * Access-check reply: a status and a list that pairs each accessid with a valid flag sent as text.
 */
package com.lorlevex.news.server.json.subs;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RawAuth2Response {

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public List<AccessResult> data;

    public static class AccessResult {
        @Expose
        @SerializedName("accessid")
        public String accessId;
        @Expose
        @SerializedName("valid")
        public String valid;

        /**
         * True only for the exact lowercase text true; null or any other casing gives false.
         */
        public boolean isValid() {
            return "true".equals(valid);
        }

    }
}
