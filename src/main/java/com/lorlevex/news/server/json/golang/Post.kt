/*
 * Models one post decoded from JSON and adapts it to the PlayablePost interface that feed code
 * uses. Many interface methods return fixed empty, zero or false values. Others read the video,
 * excerpt, thumbnail, dates, authors and comment flag. Derived getters pick a display label from
 * term ids and the current clock, build an absolute link from the relative uri, and choose
 * thumbnails through fallback chains. Two mapping methods copy selected fields into Post2 and
 * SimplePost models.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.top.SimplePost
import app.feed.PlayablePost
import org.jsoup.nodes.Element
import app.model.NotificationTermEntity
import app.model.PostCount
import app.model.Post2
import java.util.UUID

/**
 * Moshi's generated adapter uses these constructor defaults for keys missing from the JSON, so a
 * sparse payload still yields a usable Post. The JvmName on id and title renames their JVM getters
 * so they don't clash with the getId and getTitle overrides below.
 */
@JsonClass(generateAdapter = true)
data class Post(
    @get:JvmName("id") val id: Long = 0L,
    @get:JvmName("title") val title: String = "",
    val excerpt: String = "",
    val publishedAt: Long = 0L,
    val updatedAt: Long = 0L,
    val uri: String = "",
    val thumbnail: Thumbnail? = null,
    val authors: List<Author> = emptyList(),
    val primaryTerm: Term = Term(name = ""),
    val postType: String? = "",
    val poster: String? = "",
    val noAds: String = "",
    val noComments: Boolean = false,
    val video: Video? = null,
    val audio: Audio? = null,
    val metas: Metas? = null,
    val series: Series? = null,
    val related: List<Post> = emptyList(),
    val readingTime: Int = 0,
    val terms: List<Term> = emptyList(),
    val content: List<PostContent>? = null,
    val postCountBookmarks: PostCountBookmarks? = null
) : PlayablePost {
    @get:JvmName("getPostTitle")
    val postTitle: String get() = title
    override fun getDesc(): String = excerpt
    override fun hasAudio(): Boolean? = false
    /**
     * True only when a video exists and its url is non-empty; a null video or a null url gives
     * false.
     */
    override fun hasVideo(): Boolean = video?.url?.isNotEmpty() ?: false
    override fun getIsAudioPlay(): Boolean? = false
    override fun setIsAudioPlay(value: Boolean) {}
    override fun getAudioUrl(): String = ""
    // unset position
    override fun getAudioPosition(): Long = -9223372036854775807L
    override fun getVideoUrl(): String = video?.url ?: ""
    override fun getTrailerVideoUrl(): String = video?.trailer ?: ""
    // unset position
    override fun getVideoPosition(): Long = -9223372036854775807L
    override fun getId(): Long = id
    override fun getTitle(): String = title
    override fun getViewType(): Int = 0
    override fun setViewType(value: Int) {}
    override fun getAuthor(): String = ""
    override fun getTrackAuthors(): String = ""
    override fun getPublisher(): String = ""
    override fun getPricatName(): String = ""
    override fun getCatIdForApp(): Int = 0
    override fun isPremium(): Boolean = false
    override fun getPostCount(): PostCount = PostCount()
    /**
     * Both image getters use the medium size and return an empty string when there is no
     * thumbnail.
     */
    override fun getThumbnailImage() = thumbnail?.medium ?: ""
    override fun getFeaturedImage() = thumbnail?.medium ?: ""
    override fun getFeaturedImageCaption() = ""
    override fun getUrl() = ""
    override fun getDate() = publishedAt
    override fun updatedDate(): Long = 0L
    override fun noUpdatedDate(): Boolean = true

    override fun getCatIconUrl(): String = ""
    override fun getPublisherIconUrl(): String = ""
    override fun getHtmlElement(): Element? = null
    // DortaDex posts have this term as the first ancestor of their primary term
    val isDortaDexPost = (primaryTerm.ancestors.firstOrNull()?.termId ?: 0) == 144181
    /**
     * A new random value is made for each instance. Because it is declared outside the
     * constructor, it is not part of the data-class equals or hashCode, and copy() produces a new
     * value.
     */
    val instanceId = UUID.randomUUID().toString()
    override fun getLabel(): String = ""
    override fun getAuthorPhoto(): String = ""
    /**
     * An empty authors list gives 0.
     */
    override fun getAuthorId(): Long = authors.firstOrNull()?.termId ?: 0
    @get:JvmName("getUserId")
    val userId: Long get() = id

    val authorTermIds: List<Long> get() = authors.map { it.termId }
    override fun getAuthorWithLinks(): String = ""

    override fun getHomeViewType(): String? = null

    override fun getVideoDuration(): String = ""
    override fun getNotificationSetting(): NotificationTermEntity? = null

    // label term ids, checked in priority order
    val postLabelType: PostLabelType
        get() {
            // The first matching branch wins, so a post tagged with both 31718 and 98894 is
            // labelled EditorPicks.
            return when {
                terms.any { it.termId == 31718L } -> {
                    PostLabelType.EditorPicks
                }
                terms.any { it.termId == 22L } -> {
                    PostLabelType.Opinion
                }
                terms.any { it.termId == 200820L } -> {
                    PostLabelType.LiveUpdate
                }
                // breaking only while the last update is less than 20 minutes old
                terms.any { it.termId == 98894L } &&
                        ((System.currentTimeMillis() / 1000 - this.updatedAt) < 20 * 60) -> {
                    // updatedAt is compared in seconds. A post updated 1000 seconds ago gives 1000
                    // < 1200 and is labelled Breaking; an older one falls through to the later
                    // terms.
                    PostLabelType.Breaking
                }
                terms.any { it.termId == 125783L } -> {
                    PostLabelType.Exclusive
                }
                terms.any { it.termId == 125782L } -> {
                    PostLabelType.InDepth
                }
                terms.any { it.termId == 114873L } -> {
                    PostLabelType.Featured
                }

                else -> {
                    PostLabelType.None
                }
            }
        }

    /**
     * This also works in seconds. With minutes = 20 the limit is 1200, and because the test is
     * strict, a post exactly 1200 seconds old is neither older here nor Breaking above.
     */
    fun isOlderThanMinutes(minutes: Int) = (System.currentTimeMillis() / 1000 - this.updatedAt) > (minutes * 60)

    /**
     * Builds a Post2 keyed by id, filling its slots as shown, such as the link as title, the audio
     * url as excerpt and the primary term id as sectionName. A missing video makes category the
     * text "null".
     */
    fun asPostEntity(): Post2 {
        return Post2(id).apply {
            title = this@Post.postLink
            subtitle = this@Post.title
            publishTime = this@Post.publishedAt
            updateTime = this@Post.updatedAt
            url = this@Post.thumbnail?.url
            imageUrl = this@Post.thumbnail?.small
            videoUrl = this@Post.video?.url
            category = this@Post.video?.duration.toString()
            excerpt = this@Post.audio?.url
            sectionName = this@Post.primaryTerm.termId.toString()
            // Rank 1 marks posts whose comments are allowed, 0 otherwise.
            rank = if (!this@Post.noComments) 1 else 0
            postCount = PostCount()
        }
    }

    /**
     * The title fills two positions. A missing medium thumbnail becomes an empty string, and the
     * comment flag is the inverse of noComments.
     */
    fun asSimplePost(): SimplePost {
        return SimplePost(
            this.id,
            this.title,
            this.postLink,
            this.thumbnail?.medium ?: "",
            this.title,
            !this.noComments,
            this.readingTime
        )
    }

    override fun enableComment(): Boolean = !noComments

    /**
     * An empty uri yields an empty link rather than the bare prefix; otherwise the relative uri is
     * appended to a fixed origin.
     */
    val postLink: String get() {
        if (uri.isEmpty()) return ""
        return "https://www.news-portal.example" + uri
    }

    /**
     * Only an original ending in .gif is returned directly; anything else falls back to
     * thumbNailMedium.
     */
    val thumbNailGif: String? get() {
        if (thumbnail?.original != null && thumbnail.original.endsWith(".gif")) {
            return thumbnail.original
        } else return thumbNailMedium
    }

    /**
     * Prefers a non-empty medium, then a non-empty original, and otherwise returns null. For
     * example, medium "" with original "a.png" gives "a.png".
     */
    val thumbNailMedium: String? get() {
        if (thumbnail?.medium != null && thumbnail.medium.isNotEmpty()) {
            return thumbnail.medium
        } else if (thumbnail?.original != null && thumbnail.original.isNotEmpty()){
            return thumbnail.original
        } else return null
    }

    /**
     * A non-empty poster wins; a null or empty poster falls back to the thumbnail chain, which may
     * still return null.
     */
    val shortsImage get() = if (! poster.isNullOrEmpty()) poster else thumbNailMedium


}
