package com.lorlevex.news.server.json

import app.model.Post2
import app.model.PostCount
import androidx.annotation.Keep
import com.lorlevex.news.features.articledetails.RecommendedPost
import ij.JsonField
import kotlin.jvm.JvmField

/**
 * Every field is nullable with a null default, so any of them may be absent and readers must
 * handle null.
 */
@Keep
data class RawRecommendedPostsV2Section(
    @JvmField @JsonField("id") val id: String? = null,
    @JvmField @JsonField("title") val title: String? = null,
    @JvmField @JsonField("sectionStyle") val sectionStyle: SectionStyle? = null,
    @JvmField @JsonField("posts") val posts: List<Post>? = null
) {
    @Keep
    data class Post(
        @JsonField("id") val id: String? = null,
        @JsonField("link") val link: String? = null,
        @JsonField("title") val title: String? = null,
        @JsonField("desc") val desc: String? = null,
        @JsonField("publish_date") val publishDate: Long? = null,
        @JsonField("updated_date") val updatedDate: Long? = null,
        @JsonField("author") val authors: List<RawAuthor>? = null,
        @JsonField("thumbnail") val thumbnail: String? = null,
        @JsonField("thumbnail_small") val thumbnailSmall: String? = null,
        @JsonField("featured_video_url") val featuredVideoUrl: String? = null,
        @JsonField("featured_video_duration") val featuredVideoDuration: String? = null,
        @JsonField("primary_cat_id") val primaryCatId: String? = null,
        @JsonField("app_top_id") val appTopId: Int? = null,
        @JsonField("enable_comment") val enableComment: Boolean? = null,
        @JsonField("premium") val premium: Boolean? = null,
        @JsonField("top_cat_name") val topCatName: String? = null,
        @JsonField("top_cat_image") val topCatImage: String? = null
    ) {
        /**
         * Absent numbers become 0 and absent flags become false, so the result cannot tell a
         * missing field from a real zero or false.
         */
        fun asPostEntity(): Post2 {
            return Post2().apply {
                // A null or non-numeric id becomes 0, so several posts can share id 0.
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
                // Both null and false give rank 0; only an explicit true gives 1.
                rank = if (enableComment == true) 1 else 0
                isTop = premium == true
                postCount = PostCount()
            }
        }

        fun asRecommendedPost(): RecommendedPost {
            return RecommendedPost(0).apply {
                id = this@Post.id?.toLongOrNull() ?: 0L
                link = this@Post.link
                title = this@Post.title
                publishDate = this@Post.publishDate ?: 0L
                updatedDate = this@Post.updatedDate ?: 0L
                // The author list is passed through as it is and may be null.
                authorList = this@Post.authors
                thumbnail = this@Post.thumbnail
                thumbnailSmall = this@Post.thumbnailSmall
                featuredVideoUrl = this@Post.featuredVideoUrl
                featuredVideoDuration = this@Post.featuredVideoDuration
                enableComment = this@Post.enableComment == true
                premium = this@Post.premium == true
            }
        }

        fun isDortaDexPost(): Boolean {
            // A null appTopId always gives false; only that one exact value gives true.
            return appTopId != null && appTopId == 144181
        }
    }

    @Keep
    data class SectionStyle(
        @JvmField @JsonField("layout") val layout: String? = null,
        @JsonField("social") val social: Boolean? = null,
        @JsonField("title") val title: Title? = null
    ) {
        @Keep
        data class Title(
            @JsonField("style") val style: String? = null
        )
    }
}
