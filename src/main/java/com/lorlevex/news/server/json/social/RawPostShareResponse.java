/*
 * Gson reply for a share call: status plus a RawPostShare under "data" with the share count.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostShareResponse {

    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Post share data.
     */
    @Expose
    @SerializedName("data")
    public RawPostShare postShare;
}
