/*
 * Gson model pairing a post's boxed id and url with its comment count; a missing count leaves 0, a
 * missing id null.
 */
package com.lorlevex.news.server.json.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentCountInfo {
    @Expose
    @SerializedName("id")
    public Long id;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("count")
    public int count;
}
