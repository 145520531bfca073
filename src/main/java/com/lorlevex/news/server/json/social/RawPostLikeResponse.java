/*
 * Gson reply for a like call: status plus a RawPostLike under "data" giving site, id and like
 * count.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostLikeResponse {

    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Post Like data.
     */
    @Expose
    @SerializedName("data")
    public RawPostLike postLike;
}
