/*
 * Shared base for per-post social payloads, holding the site name and the post id as the string
 * read from the JSON "id" key. The id is private, and setId and getId convert it to and from long.
 * equals and hashCode use site and the id string, and RawPostCount folds them into its own
 * versions.
 */
package com.lorlevex.news.server.json.social;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server sent back like, share, read count only..
 */
public class RawPostCountBase {
    /**
     * Copies only site and postId; RawPostCount copies its own fields after calling this.
     */
    public RawPostCountBase(RawPostCountBase source) {
        this.site = source.site;
        this.postId = source.postId;
    }

    public RawPostCountBase() {
    }

    /**
     * website name.
     */
    @Expose
    @SerializedName("site")
    public String site;

    public void setId(long postId) {
        // Stores the decimal text, e.g. 42 becomes "42", so it compares equal to a parsed JSON id
        // of "42".
        this.postId = Long.toString(postId);
    }

    /**
     * Get id in long format.
     * <p>
     * Be careful when using, .id may be null.
     * <p>
     * if it is null, return 0.
     */
    public long getId() {
        if (this.postId == null) {
            return 0;
        } else {
            // Throws NumberFormatException when the stored id is not a plain decimal long, such as
            // "abc" or a value beyond the long range.
            return Long.parseLong(this.postId);
        }
    }

    /**
     * post id.
     */
    @Expose
    @SerializedName("id")
    private String postId;


    @Override
    public int hashCode() {
        // Hashes the id as a string, matching equals, which also compares the strings rather than
        // getId values.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.appendObject(site);
        builder.appendObject(postId);
        return builder.parseParentheses;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Exact class check, so a RawPostLike and a RawPostRead with the same site and id are not
        // equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            RawPostCountBase that = (RawPostCountBase) object;
            EqualsBuilder builder = new EqualsBuilder();
            builder.appendObject(site, that.site);
            builder.appendObject(postId, that.postId);
            return builder.isEquals;
        }
    }
}
