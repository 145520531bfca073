/*
 * Gson reply for an unlike call, reusing RawPostLike under "data" beside the status.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostUnlikeResponse {

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("data")
    public RawPostLike postLike;
}
