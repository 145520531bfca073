/*
 * Gson reply for a read call: status plus a RawPostRead under "data" with the read counts.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostReadResponse {

    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Post read data.
     */
    @Expose
    @SerializedName("data")
    public RawPostRead postRead;
}
