/*
 * Models one post from a term feed. Gson fills the constructor properties from JSON keys, and the
 * class hands them to list and player code through the PlayablePost interface. Most interface
 * getters return constants, while the title, id, author, image, description, date, audio and video
 * getters read the parsed fields. Equality and hashing cover every parsed field except
 * squareImage. The top-level extensions turn a parsed post into one Receipt per author or into a
 * Post2 entity, and the member convertToSimplePost turns it into a SimplePost.
 */
package com.lorlevex.news.server.json.author

import app.dispatch2.HtmlUtils
import app.feed.PlayablePost
import org.jsoup.nodes.Element
import app.model.NotificationTermEntity
import app.model.Receipt
import app.model.PostCount
import app.model.Post2
import androidx.annotation.Keep
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.server.json.top.SimplePost
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
class TermPost(
    @Expose @SerializedName("id") @get:JvmName("id") val id: Long = 0,
    @Expose @SerializedName("link") val link: String = "",
    @Expose @SerializedName("title") @get:JvmName("title") val title: String = "",
    @Expose @SerializedName("description") val description: String = "",
    @Expose @SerializedName("publish_date") val publishDate: Long = 0,
    @Expose @SerializedName("updated_date") val updatedDate: Long = 0,
    @Expose @SerializedName("author") val authorList: List<RawAuthor>? = null,
    @Expose @SerializedName("thumbnail") val thumbnail: String = "",
    @Expose @SerializedName("thumbnail_small") val thumbnailSmall: String = "",
    @Expose @SerializedName("square_image") val squareImage: String? = null,
    //video
    @Expose @SerializedName("featured_video_url") val featuredVideoUrl: String = "",
    @Expose @SerializedName("featured_video_duration") val featuredVideoDuration: String = "",
    //audio
    @Expose @SerializedName("featured_audio_url") val featuredAudioUrl: String = "",
    @Expose @SerializedName("featured_audio_duration") val featuredAudioDuration: String = "",
    //trailer video
    @Expose @SerializedName("teaser_video_url") val teaserVideoUrl: String = "",
    @Expose @SerializedName("recommend_to_app") val recommendToApp: Boolean = false,
    //term post
    @Expose @SerializedName("primary_cat_id") val primaryCatId: String = "",
    @Expose @SerializedName("app_top_id") val appTopId: Int = 0,
    @Expose @SerializedName("top_cat_name") val topCatName: String = "",
    @Expose @SerializedName("top_cat_image") val topCatImage: String = "",
    @Expose @SerializedName("enable_comment") val enableComment: Boolean = false,
    //Premium
    @Expose @SerializedName("premium") val premium: Boolean = false,
    @Expose @SerializedName("tag") val tag: String = ""

    )  : PlayablePost{

    // Returns the title after HtmlUtils.trim, while the property itself keeps the raw string,
    // which convertToSimplePost copies.
    override fun getTitle(): String = HtmlUtils.trim(title).toString()

    override fun getId(): Long = id

    override fun getAuthorWithLinks(): String = ""

    override fun getLabel(): String = ""

    // The small thumbnail serves as the list thumbnail, and the full thumbnail is returned as the
    // featured image.
    override fun getThumbnailImage(): String = thumbnailSmall

    override fun getFeaturedImage(): String = thumbnail

    // Joins every author name with a comma and a space, so the names Ann and Bo give "Ann, Bo". A
    // null or empty list gives "N/A".
    override fun getAuthor(): String = if (authorList.isNullOrEmpty()) "N/A"
        else authorList.joinToString(", ") { it.name }

    // Only the first author's avatar is used. The result is null when the list is null or empty.
    override fun getAuthorPhoto(): String? = authorList.orEmpty().getOrNull(0)?.avatarUrl

    override fun getDesc(): String = description

    override fun getDate(): Long = publishDate

    override fun updatedDate(): Long = 0L

    override fun getHomeViewType(): String? = null

    // Copies just five fields, and it takes the raw title rather than the trimmed one from
    // getTitle().
    fun convertToSimplePost() = SimplePost(
        postId = id,
        title = title,
        link = link,
        thumbnail = thumbnail,
        enableComment = enableComment
    )

    // The "N/A" test runs on the joined text, not on the list. One author with an empty name
    // therefore yields "N/A" here, while getAuthor() would return an empty string.
    fun authorsName() =
        (authorList.orEmpty()).joinToString(", ") { it.name }.ifEmpty { "N/A" }

    override fun enableComment(): Boolean = enableComment

    override fun hasAudio() = false

    override fun getViewType(): Int = 0

    override fun setViewType(type: Int) {}

    override fun isPremium(): Boolean = false

    override fun getFeaturedImageCaption(): String = ""

    // Builds a new PostCount on each call, since no counts are stored on this object.
    override fun getPostCount(): PostCount = PostCount()

    override fun getHtmlElement(): Element? = null

    override fun getPricatName(): String = ""

    override fun getIsAudioPlay(): Boolean? = false

    override fun setIsAudioPlay(audioPlay: Boolean) {}

    override fun getCatIdForApp(): Int = 0

    override fun noUpdatedDate(): Boolean = true

    override fun getVideoDuration(): String = ""

    override fun getAudioUrl(): String = featuredAudioUrl

    // position not set
    override fun getAudioPosition(): Long = -9223372036854775807L

    // Id of the first author, or 0 when the list is null or empty.
    override fun getAuthorId(): Long = authorList?.firstOrNull()?.id ?: 0

    // && binds tighter than ||, so this reads: teaser non-empty, OR featured URL non-empty AND not
    // the literal "false". With teaser "" and featured "false" the result is false. Any non-empty
    // teaser gives true whatever the featured URL holds.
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


    // Compares every constructor property except squareImage, matching the fields hashCode uses.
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

    // Folds the same fields as equals with the usual multiplier of 31, so equal posts hash alike.
    // appTopId is added as is, because an Int is its own hash. A null authorList contributes 0.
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


    // Prefers squareImage and falls back to the full thumbnail when squareImage is null or empty.
    val squareThumbnailImage: String
        get() = if (squareImage.isNullOrEmpty()) thumbnail else squareImage ?: ""

}

/**
 * Builds one Receipt per author, each tagged with this post's id and the author's id. The author's
 * name goes into line1 and the avatar URL into zip. A null author list gives an empty list.
 */
fun TermPost.asAuthors(): List<Receipt> {
    val list = ArrayList<Receipt>()
    authorList?.forEach { author ->
        val entity = Receipt(id, author.id, "")
        entity.line1 = author.name
        entity.firstName = author.firstName
        entity.lastName = author.lastName
        entity.zip = author.avatarUrl
        list.add(entity)
    }
    return list
}

/**
 * Creates a Post2 keyed by this post's id and copies parsed fields onto it. enableComment becomes
 * a rank of 1 or 0, and postCount starts as a fresh PostCount.
 */
fun TermPost.asPostEntity(): Post2 {
    val entity = Post2(id)
    entity.title = link
    entity.subtitle = title
    entity.publishTime = publishDate
    entity.updateTime = updatedDate
    entity.url = thumbnail
    entity.imageUrl = thumbnailSmall
    entity.videoUrl = featuredVideoUrl
    entity.category = featuredVideoDuration
    entity.excerpt = featuredAudioUrl
    entity.categoryName = description
    entity.sectionName = primaryCatId
    entity.type = appTopId
    entity.rank = if (enableComment) 1 else 0
    entity.isPaid = premium
    topCatName
    topCatImage
    entity.postCount = PostCount()
    return entity
}

// top category id of Epoch TV posts
fun TermPost.isDortaDexPost(): Boolean = appTopId == 144181
