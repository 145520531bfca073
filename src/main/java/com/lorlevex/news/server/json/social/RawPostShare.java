/*
 * Share-count payload adding the total shareCount to the site and id from the base class.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostShare extends RawPostCountBase {
    /**
     * Share count of this post.
     */
    @Expose
    @SerializedName("shareCount")
    public int shareCount;
}
