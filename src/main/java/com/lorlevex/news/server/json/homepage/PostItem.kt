/*
 * Adapts a raw homepage post to the PlayablePost interface so that feed code can show and play it.
 * Most getters read nullable fields of the wrapped RawPost and fall back to an empty string, zero
 * or false. The other getters return fixed values, and the setters ignore their input. Equality
 * compares only the post and the bookmark count.
 */
package com.lorlevex.news.server.json.homepage

import com.lorlevex.news.features.search.PostCountBookmarks
import app.feed.PlayablePost
import org.jsoup.nodes.Element
import app.model.NotificationTermEntity
import app.model.PostCount

data class PostItem(
    val post: GetAppHomepageResponse.RawPost = GetAppHomepageResponse.RawPost(),
    @get:JvmName("getPostCountBookmarks")
    val postCount: PostCountBookmarks = PostCountBookmarks(0L),
) : PlayablePost {

    companion object {
        /**
         * A null name becomes an empty string, so a joined list still keeps the separator; for
         * example, names "A" and null give "A, ".
         */
        fun authorDisplayName(author: GetAppHomepageResponse.Author): CharSequence {
            return author.name ?: ""
        }
    }

    override fun updatedDate(): Long = 0
    override fun getId(): Long = post.id
    override fun getDesc(): String = ""
    override fun getThumbnailImage(): String = post.thumbnail?.medium ?: ""
    override fun getTitle(): String = post.title ?: ""
    override fun getDate(): Long = post.publishedAt
    /**
     * Returns a new default PostCount and never reads the postCount field.
     */
    override fun getPostCount(): PostCount? = PostCount()
    override fun getAudioUrl(): String = post.audio?.url ?: ""
    override fun getTrailerVideoUrl(): String = post.video?.trailer ?: ""
    override fun getUrl(): String = post.getPostLink()
    override fun getAuthor(): String {
        // A null authors list and an empty one both give "N/A"; otherwise each author's name goes
        // through authorDisplayName and the names are joined with ", ".
        return if (post.authors.orEmpty().isEmpty())
            "N/A" else
            post.authors.orEmpty().joinToString(", ", transform = ::authorDisplayName)
    }

    override fun getAuthorWithLinks(): String {
        return ""
    }

    /**
     * Reads only the first author, so a post without authors gives a null photo.
     */
    override fun getAuthorPhoto(): String? = post.authors.orEmpty().firstOrNull()?.avatar

    /**
     * Falls back to 0 when there is no first author or its termId is null.
     */
    override fun getAuthorId(): Long = post.authors.orEmpty().firstOrNull()?.termId ?: 0L
    override fun getFeaturedImage(): String = post.thumbnail?.medium ?: ""
    /**
     * Checks the main video url and not the trailer, so a post with only a trailer reports false.
     */
    override fun hasVideo(): Boolean = !post.video?.url.isNullOrEmpty()
    override fun getTrackAuthors(): String? = ""
    override fun getNotificationSetting(): NotificationTermEntity? {
        return null
    }

    override fun enableComment(): Boolean = true
    override fun getViewType(): Int {
        return 0
    }

    override fun getCatIdForApp(): Int {
        return 0
    }

    override fun getPricatName(): String {
        return post.primaryTerm?.name ?: ""
    }

    override fun isPremium(): Boolean {
        return false
    }

    override fun getVideoUrl(): String {
        return post.video?.url ?: ""
    }

    /**
     * The value is ignored because the item keeps no mutable view type and getViewType always
     * returns 0.
     */
    override fun setViewType(viewType: Int) {
    }

    override fun getFeaturedImageCaption(): String = ""
    override fun getIsAudioPlay(): Boolean? = false
    // Unset playback position
    override fun getAudioPosition(): Long = -9223372036854775807L
    override fun setIsAudioPlay(isAudioPlay: Boolean) {
    }

    /**
     * The duration is turned to text by toString, and a missing video or duration gives "".
     */
    override fun getVideoDuration(): String = post.video?.duration?.toString() ?: ""
    // Unset playback position
    override fun getVideoPosition(): Long = -9223372036854775807L
    override fun hasAudio(): Boolean? = false
    override fun getHtmlElement(): Element? = null
    override fun getCatIconUrl(): String? = ""
    override fun getHomeViewType(): String? = null
    override fun noUpdatedDate(): Boolean = true
    override fun getLabel(): String = ""
    override fun getPublisher(): String? = ""
    override fun getPublisherIconUrl(): String? = ""

    /**
     * Requires the exact same runtime class and then compares only the two constructor fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PostItem
        if (post != other.post) return false
        if (postCount != other.postCount) return false
        return true
    }
}
