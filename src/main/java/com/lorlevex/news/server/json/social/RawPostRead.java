/*
 * Read-count payload adding the total and per-user read counts to the site and id from the base
 * class.
 */
package com.lorlevex.news.server.json.social;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostRead extends RawPostCountBase {
    /**
     * Total read count of this post.
     */
    @Expose
    @SerializedName("readCount")
    public int readCount;

    /**
     * Bound to the key "myRead", while RawPostCount binds its myRead to "myread"; Gson matches
     * keys case-sensitively.
     */
    @Expose
    @SerializedName("myRead")
    public int myRead;
}
