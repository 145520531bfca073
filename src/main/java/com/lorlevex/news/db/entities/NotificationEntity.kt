/*
 * Holds one pushed news item as a mutable record and exposes it through the PlayablePost
 * interface, so a notification item can be passed wherever a post is expected. Most fields are
 * written directly as JVM fields, and the interface getters read a few of them while returning
 * fixed values for the rest. Equality and hashing compare the same set of fields, which leaves out
 * mediaUrl, catId, viewType and catIconUrl.
 */
package com.lorlevex.news.db.entities

import app.util.builder.EqualsBuilder
import app.util.builder.HashCodeBuilder
import com.lorlevex.news.server.json.RawLiveStream
import app.feed.PlayablePost
import org.jsoup.nodes.Element
import app.model.Metadata2

class NotificationEntity : PlayablePost {
    @JvmField var entityId: Long = 0
    @JvmField var timestamp: Long = 0

    @JvmField
    var url: String? = null

    @JvmField
    var title: String? = null
    @JvmField var publishDate: Long = 0
    @JvmField var updateDate: Long = 0

    @JvmField
    var thumbnailImage: String? = null
    @JvmField var summary: String? = null
    @JvmField var subtitle: String? = null
    @JvmField var mediaUrl: String? = null
    @JvmField var categoryName: String? = null
    @JvmField var catId: Int? = null

    @JvmField
    var viewType: Int? = null

    @JvmField
    var catIconUrl: String? = null

    @JvmField var authorInfo: Metadata2? = null
    var isDeleted = false
    var isPinned = false
    @JvmField var liveStream: RawLiveStream? = null
    override fun getViewType(): Int {
        return 0
    }

    override fun getId(): Long {
        return entityId
    }

    override fun getFeaturedImage(): String? {
        return null
    }

    override fun getFeaturedImageCaption(): String? {
        return null
    }

    override fun getCatIconUrl(): String? {
        return null
    }

    override fun getDate(): Long {
        return publishDate
    }

    override fun getDesc(): String {
        return ""
    }

    /**
     * Falls back to "N/A" when either authorInfo or its headline is null, so callers always get a
     * non-null string.
     */
    override fun getAuthor(): String {
        return if (authorInfo?.headline != null) authorInfo!!.headline!! else "N/A"
    }

    override fun getAuthorId(): Long {
        return 0
    }

    /**
     * Turns a missing mediaUrl into an empty string, unlike getVideoUrl, which passes null
     * through.
     */
    override fun getAudioUrl(): String? {
        return mediaUrl ?: ""
    }

    override fun getVideoUrl(): String? {
        return mediaUrl
    }

    override fun getHtmlElement(): Element? {
        return null
    }

    override fun hasVideo(): Boolean {
        return false
    }

    override fun getPricatName(): String? {
        return null
    }

    override fun getCatIdForApp(): Int {
        return 0
    }

    override fun getThumbnailImage(): String? {
        return thumbnailImage
    }

    override fun getTitle(): String? {
        return title
    }

    override fun getUrl(): String? {
        return url
    }

    /**
     * Prints only the id, title, publishDate and deleted flag. For example, a fresh instance with
     * only entityId = 7 set prints NotificationEntity{id=7, title='null', publishDate=0,
     * deleted=false}.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NotificationEntity{")
        sb.append("id=")
        sb.append(entityId)
        sb.append(", title='")
        sb.append(title)
        sb.append('\'')
        sb.append(", publishDate=")
        sb.append(publishDate)
        sb.append(", deleted=")
        sb.append(isDeleted)
        sb.append('}')
        return sb.toString()
    }

    /**
     * Compares the primitives first, then the objects through their own equals. Any field added
     * here must also go into hashCode so that equal entities keep equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationEntity) return false
        val rhs = other
        val builder = EqualsBuilder()
        builder.appendLong(entityId, rhs.entityId)
        builder.appendLong(timestamp, rhs.timestamp)
        builder.appendLong(publishDate, rhs.publishDate)
        builder.appendLong(updateDate, rhs.updateDate)
        builder.appendBoolean(isDeleted, rhs.isDeleted)
        builder.appendBoolean(isPinned, rhs.isPinned)
        builder.appendInt(0, 0)
        builder.appendObject(liveStream, rhs.liveStream)
        builder.appendObject(url, rhs.url)
        builder.appendObject(title, rhs.title)
        builder.appendObject(thumbnailImage, rhs.thumbnailImage)
        builder.appendObject(summary, rhs.summary)
        builder.appendObject(subtitle, rhs.subtitle)
        builder.appendObject(categoryName, rhs.categoryName)
        builder.appendObject(authorInfo, rhs.authorInfo)
        return builder.isEquals
    }

    /**
     * Feeds in the same fields as equals. The order differs from equals, but that only changes the
     * resulting number, not its consistency with equals.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.appendLong(entityId)
        builder.appendLong(timestamp)
        builder.appendObject(url)
        builder.appendObject(title)
        builder.appendLong(publishDate)
        builder.appendLong(updateDate)
        builder.appendObject(thumbnailImage)
        builder.appendObject(summary)
        builder.appendObject(subtitle)
        builder.appendObject(categoryName)
        builder.appendObject(authorInfo)
        builder.appendBoolean(isDeleted)
        builder.appendBoolean(isPinned)
        builder.appendInt(0)
        builder.appendObject(liveStream)
        return builder.hashCode()
    }
}
