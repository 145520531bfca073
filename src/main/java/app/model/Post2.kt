package app.model

import html.HtmlElement
import java.util.Objects

data class Post2(
    @JvmField
    var id: Long = 0,
    var title: String? = null,
    var subtitle: String? = null,
    var publishTime: Long = 0,
    var updateTime: Long = 0,
    var url: String? = null,
    var imageUrl: String? = null,
    var videoUrl: String? = null,
    var excerpt: String? = null,
    var category: String? = null,
    var tags: String? = null,
    var source: String? = null,
    var language: String? = null,
    var shareUrl: String? = null,
    var body: String? = null,
    var hint: String? = null,
    var categoryName: String? = null,
    var sectionName: String? = null,
    var type: Int = 0,
    var isPaid: Boolean = false,
    var postCount: PostCount? = null,
    var commentsUrl: String? = null,
    var channel: String? = null,
    var rank: Int = 0,
    var isTop: Boolean = false,
    var thumbnail: String? = null,
    var authorName: String? = null,
    var authorId: String? = null,
    var badge: String? = null,
    var isLiked: Boolean = false,
    var isShared: Boolean = false,
    var contentType: String? = null,
    var extra1: String? = null,
    var extra2: String? = null,
    var isRead: Boolean = false,
    var keyword: String? = null,
    var location: String? = null,
    var reserved: String? = null,
    var version: Int = 0,
    var metadata: HtmlElement? = null,

    ) {


    /**
     * Ignores category, source, language, hint, isTop, thumbnail, badge, location, reserved and
     * version, so posts differing only in those compare equal. postCount uses PostCount equality,
     * so a myRead of 1 versus 5 makes no difference.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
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

    /**
     * Covers the same fields as equals, so equal posts hash alike. The fields are mutable:
     * changing one while the post sits in a hash set or serves as a map key makes it unfindable.
     */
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
