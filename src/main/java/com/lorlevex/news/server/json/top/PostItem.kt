/*
 * Wraps a raw top-posts entry and its bookmark count so it can be handled as a PlayablePost.
 * Getters with a matching RawPost field read it, swapping null strings for empty ones; the rest
 * return fixed constants, and both setters are no-ops, so view type and audio-play state never
 * change.
 */
package com.lorlevex.news.server.json.top

import app.feed.PlayablePost
import app.model.NotificationTermEntity
import app.model.PostCount
import com.lorlevex.news.features.search.PostCountBookmarks
import org.jsoup.nodes.Element

/**
 * Both parameters have defaults, so PostItem() works without arguments.
 */
data class PostItem (val post: GetTopPostsListResponse.RawPost = GetTopPostsListResponse.RawPost(), val postCount: PostCountBookmarks = PostCountBookmarks(0L)): PlayablePost {
    override fun setIsAudioPlay(isAudioPlay: Boolean) {}

    /**
     * Evaluates to -Long.MAX_VALUE, one above Long.MIN_VALUE, as the fixed audio position;
     * getVideoPosition returns the same value.
     */
    override fun getAudioPosition(): Long = -1 * Long.MAX_VALUE

    override fun getDate(): Long = post.publishDate
    override fun getDesc(): String = post.description ?: ""
    override fun getHtmlElement(): Element? = null
    override fun getId(): Long = post.id
    override fun getLabel(): String = ""
    override fun getPricatName(): String = post.topCatName ?: ""
    override fun getTitle(): String = post.title ?: ""
    override fun getUrl(): String = post.link ?: ""
    /**
     * No authors gives "N/A"; otherwise names join with a comma and space, so two authors A and B
     * become "A, B".
     */
    override fun getAuthor(): String = if (post.authorList.isNullOrEmpty()) "N/A" else post.authorList?.joinToString(", ") { it.name } ?: ""
    override fun getAuthorWithLinks(): String = ""
    override fun updatedDate(): Long = 0L
    override fun getPublisher(): String = ""
    override fun getThumbnailImage(): String = post.thumbnail ?: ""
    override fun getFeaturedImage(): String = post.thumbnail ?: ""
    override fun getAuthorPhoto(): String? = post.authorList?.firstOrNull()?.avatarUrl
    override fun getTrailerVideoUrl(): String = post.teaserVideoUrl ?: ""
    override fun getPublisherIconUrl(): String = ""
    override fun getAudioUrl(): String = ""
    override fun getVideoUrl(): String = post.featuredVideoUrl ?: ""
    override fun getVideoPosition(): Long = -1L * Long.MAX_VALUE
    override fun getVideoDuration(): String = post.featuredVideoDuration ?: ""
    /**
     * Photo and id both come from the first listed author; with no authors the id falls back to 0.
     */
    override fun getAuthorId(): Long = post.authorList?.firstOrNull()?.id ?: 0
    override fun getCatIdForApp(): Int = 0

    // Separate from the postCount property, which holds the bookmark counts
    override fun getPostCount(): PostCount = PostCount()

    override fun getCatIconUrl(): String = ""
    override fun getHomeViewType(): String? = null
    override fun getIsAudioPlay(): Boolean? = false
    override fun getNotificationSetting(): NotificationTermEntity? = null
    override fun getFeaturedImageCaption(): String = ""
    override fun getTrackAuthors(): String = ""
    override fun getViewType(): Int = 0

    override fun enableComment(): Boolean {
        return true
    }

    override fun hasAudio(): Boolean? {
        return false
    }

    override fun hasVideo(): Boolean {
        // Only a non-null, non-empty featured video URL counts as video; an empty string yields
        // false.
        return post.featuredVideoUrl?.isNotEmpty() == true
    }

    override fun isPremium(): Boolean = false

    override fun noUpdatedDate(): Boolean = true

    override fun setViewType(viewType: Int) {}
}
