package com.lorlevex.news.features.dortadex.v2

import app.feed.PlayablePost
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.dortadex.GetHomeDortaDexResponse
import html.HtmlElement

data class Post(
    val rawPost: GetHomeDortaDexResponse.RawPost,
    val postCount: PostCountBookmarks,
): PlayablePost {

    /**
     * True only when a video is present with a non-empty url. A null or empty url counts as no
     * video.
     */
    override val hasVideo: Boolean
        get() = rawPost.video != null && rawPost.video.url.orEmpty().isNotEmpty()

    /**
     * The first author's termId, or 0 when authors is null or empty.
     */
    override val authorId: Long
        get() = rawPost.authors?.firstOrNull()?.termId ?: 0L

    override val author: String
        get() {
            // Null and empty author lists both give N/A. Otherwise names are comma-joined, and a
            // null name becomes an empty entry, e.g. "A, , B".
            if (rawPost.authors.orEmpty().isEmpty()) {
                return "N/A"
            }

            return rawPost.authors.orEmpty().joinToString(", ") { it.name.orEmpty() }
        }

    override val id: Long
        get() = rawPost.id

    override val title: String
        get() = rawPost.title.orEmpty()

    /**
     * Same source as thumbnailImage: the medium thumbnail, or empty when missing.
     */
    override val featuredImage: String
        get() = rawPost.thumbnail?.medium.orEmpty()

    override val featuredImageCaption: String
        get() = ""

    override val date: Long
        get() = rawPost.publishedAt

    override val desc: String
        get() = ""

    override val htmlElement: HtmlElement?
        get() = null

    override val thumbnailImage: String
        get() = rawPost.thumbnail?.medium.orEmpty()

    override val trailerVideoUrl: String
        get() = rawPost.video?.trailer.orEmpty()

    override val videoUrl: String
        get() = rawPost.video?.url.orEmpty()

    override val catIdForApp: Int
        get() = 0

    override val viewType: Int
        get() = 0
}
