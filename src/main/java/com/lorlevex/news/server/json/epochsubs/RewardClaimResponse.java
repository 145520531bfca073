/*
 * Gson reply to a reward claim, holding a status and a separate state string.
 */
package com.lorlevex.news.server.json.epochsubs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardClaimResponse {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("state")
    public String state;


    public boolean isOK() {
        // True only when status is exactly "ok"; a null status gives false.
        return this.status != null && "ok".equals(this.status);
    }

}
