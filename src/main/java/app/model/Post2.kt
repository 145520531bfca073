/*
 * Holds one post as the feed shows it: its text, media links, times, author, counters kept in a
 * PostCount, and an optional jsoup Element of metadata. Every field is a public mutable JVM field
 * with a default value. Equality and hashing compare one fixed subset of these fields.
 */
package app.model

import org.jsoup.nodes.Element
import java.util.Objects

data class Post2 @JvmOverloads constructor(
    @JvmField var id: Long = 0,
    @JvmField var title: String? = null,
    @JvmField var subtitle: String? = null,
    @JvmField var publishTime: Long = 0,
    @JvmField var updateTime: Long = 0,
    @JvmField var url: String? = null,
    @JvmField var imageUrl: String? = null,
    @JvmField var videoUrl: String? = null,
    @JvmField var excerpt: String? = null,
    @JvmField var category: String? = null,
    @JvmField var tags: String? = null,
    @JvmField var source: String? = null,
    @JvmField var language: String? = null,
    @JvmField var shareUrl: String? = null,
    @JvmField var body: String? = null,
    @JvmField var hint: String? = null,
    @JvmField var categoryName: String? = null,
    @JvmField var sectionName: String? = null,
    @JvmField var type: Int = 0,
    @JvmField var isPaid: Boolean = false,
    @JvmField var postCount: PostCount? = null,
    @JvmField var commentsUrl: String? = null,
    @JvmField var channel: String? = null,
    @JvmField var rank: Int = 0,
    @JvmField var isTop: Boolean = false,
    @JvmField var thumbnail: String? = null,
    @JvmField var authorName: String? = null,
    @JvmField var authorId: String? = null,
    @JvmField var badge: String? = null,
    @JvmField var isLiked: Boolean = false,
    @JvmField var isShared: Boolean = false,
    @JvmField var contentType: String? = null,
    @JvmField var extra1: String? = null,
    @JvmField var extra2: String? = null,
    @JvmField var isRead: Boolean = false,
    @JvmField var keyword: String? = null,
    @JvmField var location: String? = null,
    @JvmField var reserved: String? = null,
    @JvmField var version: Int = 0,
    @JvmField var metadata: Element? = null,

    ) {


    // Ignores category, source, language, hint, isTop, thumbnail, badge, location, reserved and
    // version, so posts that differ only in those fields count as equal. postCount is compared
    // through PostCount.equals, where myRead values of 1 and 5 match.
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The exact class is required, so a subclass instance never equals a Post2.
        if (o == null || javaClass != o.javaClass) return false
        o as Post2
        return id == o.id &&
                publishTime == o.publishTime &&
                updateTime == o.updateTime &&
                type == o.type &&
                isPaid == o.isPaid &&
                title == o.title &&
                subtitle == o.subtitle &&
                url == o.url &&
                imageUrl == o.imageUrl &&
                videoUrl == o.videoUrl &&
                tags == o.tags &&
                shareUrl == o.shareUrl &&
                body == o.body &&
                keyword == o.keyword &&
                categoryName == o.categoryName &&
                sectionName == o.sectionName &&
                postCount == o.postCount &&
                commentsUrl == o.commentsUrl &&
                channel == o.channel &&
                rank == o.rank &&
                authorId == o.authorId &&
                authorName == o.authorName &&
                excerpt == o.excerpt &&
                isLiked == o.isLiked &&
                isShared == o.isShared &&
                metadata == o.metadata &&
                contentType == o.contentType &&
                extra1 == o.extra1 &&
                extra2 == o.extra2 &&
                isRead == o.isRead
    }

    // Hashes the same fields that equals reads, so equal posts hash alike; the literal 0 adds the
    // same amount to every post's hash. Because every field is a var, changing one after the post
    // is put in a hash set, or used as a map key, leaves the post stored under its old hash.
    override fun hashCode(): Int {
        return Objects.hash(
            id, title, subtitle, publishTime, updateTime,
            url, imageUrl, videoUrl, tags, shareUrl, body,
            keyword, categoryName, sectionName, type,
            isPaid, postCount, commentsUrl, channel, 0,
            metadata, rank, authorId, authorName, excerpt, isLiked,
            isShared, contentType, extra1, extra2, isRead
        )
    }

}
