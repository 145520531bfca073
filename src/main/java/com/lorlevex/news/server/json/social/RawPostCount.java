package com.lorlevex.news.server.json.social;

import app.model.PostCount;

import app.util.builder.b_2;

import ij.a_2;
import ij.c_2;

/**
 * Adds all counters and the bookmark flag on top of site and id from RawPostCountBase.
 */
public class RawPostCount extends RawPostCountBase {

    /**
     * Convert self to post count data. Most fields copied from original object to new object directly.
     */
    public PostCount convertToPostCount() {
        // Copies site and the counters only; postId, isBookmarked and readCount-derived state stay
        // behind, so the PostCount has no id.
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

    /**
     * super copies site and postId; every field declared in this class is copied here, so a new
     * field must be added in both places.
     */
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
     * Leaves every counter at 0 and isBookmarked false.
     */
    public RawPostCount() {
    }

    /**
     * total like count.
     */
    @a_2
    @c_2("likeCount")
    public int likeCount;

    /**
     * Total share count.
     */
    @a_2
    @c_2("shareCount")
    public int shareCount;

    /**
     * Total read count.
     */
    @a_2
    @c_2("readCount")
    public int readCount;

    /**
     * Mine like count.
     */
    @a_2
    @c_2("mylike")
    public int myLike;

    /**
     * Mine share count.
     */
    @a_2
    @c_2("myshare")
    public int myShare;

    /**
     * Mine read count.
     */
    @a_2
    @c_2("myread")
    public int myRead;

    /**
     * Total comment count.
     */
    public int commentCount = 0;

    /**
     * Also has no annotations; set only in code, never from a key.
     */
    public boolean isBookmarked = false;


    /**
     * Covers exactly the fields equals() compares; keep the two lists in step.
     */
    @Override
    public int hashCode() {
        b_2 builder = new b_2();
        // fold in the superclass hash
        builder.b = builder.b * 37 + super.hashCode();
        builder.a(likeCount);
        builder.a(shareCount);
        builder.a(readCount);

        builder.a(myLike);
        builder.a(myShare);
        builder.a(myRead);

        builder.a(commentCount);
        builder.d(isBookmarked);
        return builder.b;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // getClass() rather than instanceof: a RawPostCount is never equal to a plain
        // RawPostCountBase or any subclass.
        if (object == null || getClass() != object.getClass()) {
            return false;
        } else {
            RawPostCount that = (RawPostCount) object;
            bq.a_2 builder = new bq.a_2();
            // Site and postId are compared by the superclass; this method only adds the fields
            // declared here.
            boolean superEquals = super.equals(object);
            // take over the superclass result while still equal
            if (builder.a) {
                builder.a = superEquals;
            }
            builder.a(likeCount, that.likeCount);
            builder.a(shareCount, that.shareCount);
            builder.a(readCount, that.readCount);
            builder.a(myLike, that.myLike);
            builder.a(myShare, that.myShare);
            builder.a(myRead, that.myRead);
            builder.a(commentCount, that.commentCount);
            builder.d(isBookmarked, that.isBookmarked);
            return builder.a;
        }
    }
}
