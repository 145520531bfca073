package com.lorlevex.news.server.json.top

import app.feed.PlayablePost
import app.model.NotificationTermEntity
import app.model.PostCount
import com.lorlevex.news.features.search.PostCountBookmarks
import html.HtmlElement

data class PostItem (val post: GetTopPostsListResponse.RawPost = GetTopPostsListResponse.RawPost(), val postCount: PostCountBookmarks = PostCountBookmarks(0L)): PlayablePost {
    /**
     * Both setters ignore their input, so the getters keep returning fixed values.
     */
    override fun setIsAudioPlay(isAudioPlay: Boolean) {}

    /**
     * Negating Long.MAX_VALUE gives Long.MIN_VALUE + 1, with no overflow; videoPosition uses the
     * same value.
     */
    override val audioPosition: Long
        get() = -1 * Long.MAX_VALUE

    override val date: Long
        get() = post.publishDate
    override val desc: String
        get() = post.description ?: ""
    override val htmlElement: HtmlElement?
        get() = null
    override val id: Long
        get() = post.id
    override val label: String
        get() = ""
    override val pricatName: String
        get() = post.topCatName ?: ""
    override val title: String
        get() = post.title ?: ""
    override val url: String
        get() = post.link ?: ""
    /**
     * Gives "N/A" when authorList is null or empty; otherwise names are joined, e.g. "A, B".
     */
    override val author: String
        get() = if (post.authorList.isNullOrEmpty()) "N/A" else post.authorList?.joinToString(", ") { it.name } ?: ""
    override val authorWithLinks: String
        get() = ""
    override fun updatedDate(): Long = 0L
    override val publisher: String
        get() = ""
    override val thumbnailImage: String
        get() = post.thumbnail ?: ""
    /**
     * Reuses the thumbnail, so featured and thumbnail images always match.
     */
    override val featuredImage: String
        get() = post.thumbnail ?: ""
    override val authorPhoto: String?
        get() = post.authorList?.firstOrNull()?.avatarUrl
    override val trailerVideoUrl: String
        get() = post.teaserVideoUrl ?: ""
    override val publisherIconUrl: String
        get() = ""
    override val audioUrl: String
        get() = ""
    override val videoUrl: String
        get() = post.featuredVideoUrl ?: ""
    override val videoPosition: Long
        get() = -1L * Long.MAX_VALUE
    override val videoDuration: String
        get() = post.featuredVideoDuration ?: ""
    /**
     * 0 when there are no authors; authorPhoto is null in that case.
     */
    override val authorId: Long
        get() = post.authorList?.firstOrNull()?.id ?: 0
    override val catIdForApp: Int
        get() = 0

    // Separate from the postCount property, which holds the bookmark counts
    override fun getPostCount(): PostCount = PostCount()

    override val catIconUrl: String
        get() = ""
    override val homeViewType: String?
        get() = null
    override fun getIsAudioPlay(): Boolean? = false
    override val notificationSetting: NotificationTermEntity?
        get() = null
    override val featuredImageCaption: String
        get() = ""
    override val trackAuthors: String
        get() = ""
    override val viewType: Int
        get() = 0

    override fun enableComment(): Boolean {
        return true
    }

    override fun hasAudio(): Boolean? {
        return false
    }

    /**
     * True only when featuredVideoUrl is non-null and non-empty; videoUrl falls back to "" in the
     * other cases.
     */
    override fun hasVideo(): Boolean {
        return post.featuredVideoUrl?.isNotEmpty() == true
    }

    override fun isPremium(): Boolean = false

    override fun noUpdatedDate(): Boolean = true

    override fun setViewType(viewType: Int) {}
}
