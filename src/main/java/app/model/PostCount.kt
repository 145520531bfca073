/*
 * Holds a post's like, share, read and comment totals for one site, plus the current user's own
 * like, share and read marks. Equality and hashing treat myRead only as zero or above zero.
 */
package app.model

import app.util.builder.EqualsBuilder
import app.util.builder.HashCodeBuilder

data class PostCount(
    @JvmField var site: String? = null,
    @JvmField var likeCount: Int = 0,
    @JvmField var shareCount: Int = 0,
    @JvmField var readCount: Int = 0,
    @JvmField var myLike: Int = 0,
    @JvmField var myShare: Int = 0,
    @JvmField var myRead: Int = 0,
    @JvmField var commentCount: Int = 0
) {

    /**
     * The exact class is required, so a subclass never compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as PostCount
        val builder = EqualsBuilder()
        builder.appendInt(likeCount, other.likeCount)
        builder.appendInt(shareCount, other.shareCount)
        builder.appendInt(readCount, other.readCount)
        builder.appendInt(myLike, other.myLike)
        builder.appendInt(myShare, other.myShare)
        // myRead only counts as read or not read
        builder.appendBoolean(myRead > 0, other.myRead > 0)
        builder.appendInt(commentCount, other.commentCount)
        builder.appendObject(site, other.site)
        return builder.isEquals
    }

    /**
     * Feeds the same eight fields as equals and reduces myRead the same way. So myRead 2 and
     * myRead 7 both hash as true, and counts that compare equal also hash equal.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.appendObject(site)
        builder.appendInt(likeCount)
        builder.appendInt(shareCount)
        builder.appendInt(readCount)
        builder.appendInt(myLike)
        builder.appendInt(myShare)
        builder.appendBoolean(myRead > 0)
        builder.appendInt(commentCount)
        return builder.hashCode()
    }

    /**
     * Prints the raw myRead, so two counts that compare equal can still print different values.
     */
    override fun toString(): String {
        return "PostCount{" +
                "site='" + site + '\'' +
                ", likeCount=" + likeCount +
                ", shareCount=" + shareCount +
                ", readCount=" + readCount +
                ", myLike=" + myLike +
                ", myShare=" + myShare +
                ", myRead=" + myRead +
                ", commentCount=" + commentCount +
                '}'
    }
}
