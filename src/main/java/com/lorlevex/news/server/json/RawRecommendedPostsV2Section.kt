/*
 * Holds the Gson-parsed form of a recommended-posts section: an id, a title, a style block and a
 * list of posts. Every field is nullable and defaults to null, so missing JSON keys parse without
 * error. Each nested Post can be turned into a Post2 or a RecommendedPost. Both conversions parse
 * the string id to a Long and replace absent numbers and flags with zero or false. @Keep stops the
 * classes from being stripped or renamed, so the reflective mapping still matches.
 */
package com.lorlevex.news.server.json

import app.model.Post2
import app.model.PostCount
import androidx.annotation.Keep
import com.lorlevex.news.features.articledetails.RecommendedPost
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

@Keep
data class RawRecommendedPostsV2Section(
    @JvmField @SerializedName("id") val id: String? = null,
    @JvmField @SerializedName("title") val title: String? = null,
    @JvmField @SerializedName("sectionStyle") val sectionStyle: SectionStyle? = null,
    @JvmField @SerializedName("posts") val posts: List<Post>? = null
) {
    /**
     * One entry of the posts array; its JSON keys use snake_case, and the author key holds a list.
     */
    @Keep
    data class Post(
        @SerializedName("id") val id: String? = null,
        @SerializedName("link") val link: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("desc") val desc: String? = null,
        @SerializedName("publish_date") val publishDate: Long? = null,
        @SerializedName("updated_date") val updatedDate: Long? = null,
        @SerializedName("author") val authors: List<RawAuthor>? = null,
        @SerializedName("thumbnail") val thumbnail: String? = null,
        @SerializedName("thumbnail_small") val thumbnailSmall: String? = null,
        @SerializedName("featured_video_url") val featuredVideoUrl: String? = null,
        @SerializedName("featured_video_duration") val featuredVideoDuration: String? = null,
        @SerializedName("primary_cat_id") val primaryCatId: String? = null,
        @SerializedName("app_top_id") val appTopId: Int? = null,
        @SerializedName("enable_comment") val enableComment: Boolean? = null,
        @SerializedName("premium") val premium: Boolean? = null,
        @SerializedName("top_cat_name") val topCatName: String? = null,
        @SerializedName("top_cat_image") val topCatImage: String? = null
    ) {
        /**
         * Builds a Post2 inside apply, where this@Post is needed for names such as id and title,
         * which would otherwise resolve to Post2's own properties.
         */
        fun asPostEntity(): Post2 {
            return Post2().apply {
                // An id that is missing or not a number, such as "12a", becomes 0, so several
                // posts may share id 0.
                id = this@Post.id?.toLongOrNull() ?: 0L
                title = link
                subtitle = this@Post.title
                categoryName = desc
                publishTime = publishDate ?: 0L
                updateTime = updatedDate ?: 0L
                url = thumbnail
                imageUrl = thumbnailSmall
                videoUrl = featuredVideoUrl
                category = featuredVideoDuration
                sectionName = primaryCatId
                type = appTopId ?: 0
                // A null or false enableComment gives 0; only an explicit true gives 1.
                rank = if (enableComment == true) 1 else 0
                isTop = premium == true
                postCount = PostCount()
            }
        }

        /**
         * Copies fields by matching name into a new RecommendedPost, using the same id parsing and
         * null defaults as asPostEntity.
         */
        fun asRecommendedPost(): RecommendedPost {
            return RecommendedPost().apply {
                id = this@Post.id?.toLongOrNull() ?: 0L
                link = this@Post.link
                title = this@Post.title
                publishDate = this@Post.publishDate ?: 0L
                updatedDate = this@Post.updatedDate ?: 0L
                authorList = this@Post.authors
                thumbnail = this@Post.thumbnail
                thumbnailSmall = this@Post.thumbnailSmall
                featuredVideoUrl = this@Post.featuredVideoUrl
                featuredVideoDuration = this@Post.featuredVideoDuration
                // Comparing with true turns a null flag into false, as for premium below.
                enableComment = this@Post.enableComment == true
                premium = this@Post.premium == true
            }
        }

        /**
         * Returns true only when appTopId is exactly 144181; a null appTopId gives false.
         */
        fun isDortaDexPost(): Boolean {
            return appTopId != null && appTopId == 144181
        }
    }

    /**
     * Display settings for the section; all three keys are optional.
     */
    @Keep
    data class SectionStyle(
        @JvmField @SerializedName("layout") val layout: String? = null,
        @SerializedName("social") val social: Boolean? = null,
        @SerializedName("title") val title: Title? = null
    ) {
        /**
         * Carries only a style string for the section title.
         */
        @Keep
        data class Title(
            @SerializedName("style") val style: String? = null
        )
    }
}
