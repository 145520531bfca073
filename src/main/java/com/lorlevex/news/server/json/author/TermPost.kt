package com.lorlevex.news.server.json.author

import app.dispatch2.HtmlUtils
import app.feed.PlayablePost
import app.html.HtmlElement
import app.model.NotificationTermEntity
import app.model.PostAuthorEntity
import app.model.PostCount
import app.model.PostEntity
import androidx.annotation.Keep
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.server.json.top.SimplePost
import ij.a_2
import ij.c_2

/**
 * Every parameter has a default, so the class also gets a no-arg constructor and any missing field
 * keeps that default. The id and title getters are renamed with JvmName because their plain
 * getters would clash with the getId() and getTitle() overrides below.
 */
@Keep
class TermPost(
    @a_2 @c_2("id") @get:JvmName("id") val id: Long = 0,
    @a_2 @c_2("link") val link: String = "",
    @a_2 @c_2("title") @get:JvmName("title") val title: String = "",
    @a_2 @c_2("description") val description: String = "",
    @a_2 @c_2("publish_date") val publishDate: Long = 0,
    @a_2 @c_2("updated_date") val updatedDate: Long = 0,
    @a_2 @c_2("author") val authorList: List<RawAuthor>? = null,
    @a_2 @c_2("thumbnail") val thumbnail: String = "",
    @a_2 @c_2("thumbnail_small") val thumbnailSmall: String = "",
    @a_2 @c_2("square_image") val squareImage: String? = null,
    //video
    @a_2 @c_2("featured_video_url") val featuredVideoUrl: String = "",
    @a_2 @c_2("featured_video_duration") val featuredVideoDuration: String = "",
    //audio
    @a_2 @c_2("featured_audio_url") val featuredAudioUrl: String = "",
    @a_2 @c_2("featured_audio_duration") val featuredAudioDuration: String = "",
    //trailer video
    @a_2 @c_2("teaser_video_url") val teaserVideoUrl: String = "",
    @a_2 @c_2("recommend_to_app") val recommendToApp: Boolean = false,
    //term post
    @a_2 @c_2("primary_cat_id") val primaryCatId: String = "",
    @a_2 @c_2("app_top_id") val appTopId: Int = 0,
    @a_2 @c_2("top_cat_name") val topCatName: String = "",
    @a_2 @c_2("top_cat_image") val topCatImage: String = "",
    @a_2 @c_2("enable_comment") val enableComment: Boolean = false,
    //Premium
    @a_2 @c_2("premium") val premium: Boolean = false,
    @a_2 @c_2("tag") val tag: String = ""

    )  : PlayablePost{

    /**
     * Only this getter trims; convertToSimplePost and asPostEntity copy the raw title.
     */
    override fun getTitle(): String = HtmlUtils.trim(title).toString()

    override fun getId(): Long = id

    override fun getAuthorWithLinks(): String = ""

    override fun getLabel(): String = ""

    override fun getThumbnailImage(): String = thumbnailSmall

    override fun getFeaturedImage(): String = thumbnail

    /**
     * A null or empty list gives "N/A"; two authors named A and B give "A, B".
     */
    override fun getAuthor(): String = if (authorList.isNullOrEmpty()) "N/A"
        else authorList.joinToString(", ") { it.name }

    /**
     * Uses the first author only, and returns null when the list is null or empty.
     */
    override fun getAuthorPhoto(): String? = authorList.orEmpty().getOrNull(0)?.avatarUrl

    override fun getDesc(): String = description

    override fun getDate(): Long = publishDate

    override fun updatedDate(): Long = 0L

    override fun getHomeViewType(): String? = null

    fun convertToSimplePost() = SimplePost(
        id = id,
        title = title,
        link = link,
        image = thumbnail,
        author = authorsName(),
        disableCommenting = enableComment
    )

    /**
     * Unlike getAuthor, this also gives "N/A" when authors exist but their names join to an empty
     * string, such as one author with an empty name.
     */
    fun authorsName() =
        (authorList.orEmpty()).joinToString(", ") { it.name }.ifEmpty { "N/A" }

    override fun enableComment(): Boolean = enableComment

    override fun hasAudio() = false

    override fun getViewType(): Int = 0

    override fun setViewType(type: Int) {}

    override fun isPremium(): Boolean = false

    override fun getFeaturedImageCaption(): String = ""

    override fun getPostCount(): PostCount = PostCount()

    override fun getHtmlElement(): HtmlElement? = null

    override fun getPricatName(): String = ""

    override fun getIsAudioPlay(): Boolean? = false

    override fun setIsAudioPlay(audioPlay: Boolean) {}

    override fun getCatIdForApp(): Int = 0

    override fun noUpdatedDate(): Boolean = true

    override fun getVideoDuration(): String = ""

    override fun getAudioUrl(): String = featuredAudioUrl

    // position not set
    override fun getAudioPosition(): Long = -9223372036854775807L

    /**
     * Returns 0 when there is no author.
     */
    override fun getAuthorId(): Long = authorList?.firstOrNull()?.id ?: 0

    /**
     * && binds tighter than ||, so a teaser URL alone is enough; the featured URL counts only when
     * it is non-empty and not the literal text "false".
     */
    override fun hasVideo(): Boolean =
        teaserVideoUrl.isNotEmpty() || featuredVideoUrl.isNotEmpty() && "false" != featuredVideoUrl


    override fun getVideoUrl(): String = featuredVideoUrl


    // position not set
    override fun getVideoPosition(): Long = -9223372036854775807L


    override fun getCatIconUrl(): String = ""


    override fun getTrailerVideoUrl(): String = ""


    override fun getPublisher(): String = ""


    override fun getUrl(): String = ""


    override fun getPublisherIconUrl(): String = ""

    override fun getTrackAuthors(): String = ""

    override fun getNotificationSetting(): NotificationTermEntity? = null


    /**
     * squareImage is left out here and in hashCode, so two posts differing only in it are equal.
     * Any field added to one method must be added to the other. The javaClass check means a
     * subclass instance never equals a TermPost.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || javaClass == other?.javaClass &&
                other is TermPost && id == other.id
                && link == other.link
                && title == other.title
                && description == other.description
                && publishDate == other.publishDate
                && updatedDate == other.updatedDate
                && authorList == other.authorList
                && thumbnail == other.thumbnail
                && thumbnailSmall == other.thumbnailSmall
                && featuredVideoUrl == other.featuredVideoUrl
                && featuredVideoDuration == other.featuredVideoDuration
                && featuredAudioUrl == other.featuredAudioUrl
                && featuredAudioDuration == other.featuredAudioDuration
                && teaserVideoUrl == other.teaserVideoUrl
                && recommendToApp == other.recommendToApp
                && primaryCatId == other.primaryCatId
                && appTopId == other.appTopId
                && topCatName == other.topCatName
                && topCatImage == other.topCatImage
                && enableComment == other.enableComment
                && premium == other.premium
                && tag == other.tag
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + publishDate.hashCode()
        result = 31 * result + updatedDate.hashCode()
        result = 31 * result + (authorList?.hashCode() ?: 0)
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + thumbnailSmall.hashCode()
        result = 31 * result + featuredVideoUrl.hashCode()
        result = 31 * result + featuredVideoDuration.hashCode()
        result = 31 * result + featuredAudioUrl.hashCode()
        result = 31 * result + featuredAudioDuration.hashCode()
        result = 31 * result + teaserVideoUrl.hashCode()
        result = 31 * result + recommendToApp.hashCode()
        result = 31 * result + primaryCatId.hashCode()
        result = 31 * result + appTopId
        result = 31 * result + topCatName.hashCode()
        result = 31 * result + topCatImage.hashCode()
        result = 31 * result + enableComment.hashCode()
        result = 31 * result + premium.hashCode()
        result = 31 * result + tag.hashCode()
        return result
    }


    /**
     * Falls back to thumbnail when squareImage is null or empty.
     */
    val squareThumbnailImage: String
        get() = if (squareImage.isNullOrEmpty()) thumbnail else squareImage ?: ""

}

/**
 * Gives one entity per author, keyed by this post's id and the author's id. A null list gives an
 * empty result.
 */
fun TermPost.asAuthors(): List<PostAuthorEntity> {
    val list = ArrayList<PostAuthorEntity>()
    authorList?.forEach { author ->
        val entity = PostAuthorEntity(id, author.id, "")
        entity.name = author.name
        entity.firstName = author.firstName
        entity.lastName = author.lastName
        entity.avatarUrl = author.avatarUrl
        list.add(entity)
    }
    return list
}

/**
 * Authors are not stored here; use asAuthors for them. squareImage, teaserVideoUrl, tag and
 * recommendToApp are not copied.
 */
fun TermPost.asPostEntity(): PostEntity {
    val entity = PostEntity(id)
    entity.link = link
    entity.title = title
    entity.publishDate = publishDate
    entity.updatedDate = updatedDate
    entity.thumbnail = thumbnail
    entity.thumbnailSmall = thumbnailSmall
    entity.featuredVideoUrl = featuredVideoUrl
    entity.featuredVideoDuration = featuredVideoDuration
    entity.featuredAudioUrl = featuredAudioUrl
    entity.description = description
    entity.primaryCatId = primaryCatId
    entity.appTopId = appTopId
    // Stored as 1 or 0 instead of a Boolean.
    entity.enableComment = if (enableComment) 1 else 0
    entity.premium = premium
    topCatName
    topCatImage
    // Counts start fresh here and are not taken from the server data.
    entity.postCount = PostCount()
    return entity
}

// top category id of Epoch TV posts
fun TermPost.isDortaDexPost(): Boolean = appTopId == 144181
