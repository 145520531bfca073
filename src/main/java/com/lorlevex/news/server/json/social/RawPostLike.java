/*
 * Like-count payload adding the total likeCount to the site and id from the base class.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Post like count.
 */
public class RawPostLike extends RawPostCountBase {
    @Expose
    @SerializedName("likeCount")
    public int likeCount;
}
