/*
 * Full per-post social counts from the server, adding to the site and id in RawPostCountBase the
 * total and per-user like, share and read counts, plus a comment count and a bookmark flag with no
 * @Expose. convertToPostCount turns it into the app's PostCount model, and the copy constructor
 * clones it. equals and hashCode fold in the base class's site and id before comparing or hashing
 * the counts.
 */
package com.lorlevex.news.server.json.social;

import app.model.PostCount;

import app.util.builder.EqualsBuilder;
import app.util.builder.HashCodeBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RawPostCount extends RawPostCountBase {

    /**
     * Convert self to post count data. Most fields copied from original object to new object directly.
     */
    public PostCount convertToPostCount() {
        // Copies site and the seven counts; the post id and isBookmarked are not carried into
        // PostCount, so callers needing them must set them separately.
        String theSite = this.site;
        int theLikeCount = this.likeCount;
        int theShareCount = this.shareCount;
        int theReadCount = this.readCount;
        int theMyLike = this.myLike;
        int theMyShare = this.myShare;
        int theMyRead = this.myRead;
        int theCommentCount = this.commentCount;

        PostCount result = new PostCount();
        result.site = theSite;
        result.likeCount = theLikeCount;
        result.shareCount = theShareCount;
        result.readCount = theReadCount;
        result.myLike = theMyLike;
        result.myShare = theMyShare;
        result.myRead = theMyRead;
        result.commentCount = theCommentCount;

        return result;
    }

    public RawPostCount(RawPostCount source) {
        super(source);

        this.likeCount = source.likeCount;
        this.shareCount = source.shareCount;
        this.readCount = source.readCount;
        this.myLike = source.myLike;
        this.myShare = source.myShare;
        this.myRead = source.myRead;
        this.commentCount = source.commentCount;
        this.isBookmarked = source.isBookmarked;
    }

    /**
     * Used when Gson builds instances; the counts start at 0 and isBookmarked at false.
     */
    public RawPostCount() {
    }

    /**
     * total like count.
     */
    @Expose
    @SerializedName("likeCount")
    public int likeCount;

    /**
     * Total share count.
     */
    @Expose
    @SerializedName("shareCount")
    public int shareCount;

    /**
     * Total read count.
     */
    @Expose
    @SerializedName("readCount")
    public int readCount;

    /**
     * Mine like count.
     */
    @Expose
    @SerializedName("mylike")
    public int myLike;

    /**
     * Mine share count.
     */
    @Expose
    @SerializedName("myshare")
    public int myShare;

    /**
     * Mine read count.
     */
    @Expose
    @SerializedName("myread")
    public int myRead;

    /**
     * Total comment count.
     */
    public int commentCount = 0;

    public boolean isBookmarked = false;


    @Override
    public int hashCode() {
        // Covers the same fields as equals: the base site and id through super.hashCode, then the
        // seven counts and the bookmark flag.
        HashCodeBuilder builder = new HashCodeBuilder();
        // fold in the superclass hash
        builder.parseParentheses = builder.parseParentheses * 37 + super.hashCode();
        builder.appendInt(likeCount);
        builder.appendInt(shareCount);
        builder.appendInt(readCount);

        builder.appendInt(myLike);
        builder.appendInt(myShare);
        builder.appendInt(myRead);

        builder.appendInt(commentCount);
        builder.appendBoolean(isBookmarked);
        return builder.parseParentheses;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // getClass rather than instanceof, so a RawPostCount never equals a plain RawPostCountBase
        // or a subclass instance with the same values.
        if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            RawPostCount that = (RawPostCount) object;
            EqualsBuilder builder = new EqualsBuilder();
            // Compares site and the id as strings, e.g. ids "42" and "042" make this false even
            // though getId returns 42 for both.
            boolean superEquals = super.equals(object);
            // take over the superclass result while still equal
            if (builder.isEquals) {
                builder.isEquals = superEquals;
            }
            // Then all seven counts and isBookmarked must match as well, so two objects for the
            // same post with different bookmark states are unequal.
            builder.appendInt(likeCount, that.likeCount);
            builder.appendInt(shareCount, that.shareCount);
            builder.appendInt(readCount, that.readCount);
            builder.appendInt(myLike, that.myLike);
            builder.appendInt(myShare, that.myShare);
            builder.appendInt(myRead, that.myRead);
            builder.appendInt(commentCount, that.commentCount);
            builder.appendBoolean(isBookmarked, that.isBookmarked);
            return builder.isEquals;
        }
    }
}
