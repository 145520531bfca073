/*
 * Adapts one post from the dortadex home response to the PlayablePost interface. Each getter reads
 * rawPost with null-safe fallbacks, so callers get empty strings or 0 instead of nulls. Fields
 * with no source in the raw post, such as caption, description, HTML element, category and view
 * type, return fixed values.
 */
package com.lorlevex.news.features.dortadex.v2

import app.feed.PlayablePost
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.dortadex.GetHomeDortaDexResponse
import org.jsoup.nodes.Element

data class Post(
    val rawPost: GetHomeDortaDexResponse.RawPost,
    val postCount: PostCountBookmarks,
): PlayablePost {

    /**
     * A video counts only when the video object exists and its url is non-empty.
     */
    override fun hasVideo(): Boolean = rawPost.video != null && rawPost.video.url.orEmpty().isNotEmpty()

    /**
     * Uses only the first author's termId, and falls back to 0 when there are no authors.
     */
    override fun getAuthorId(): Long = rawPost.authors?.firstOrNull()?.termId ?: 0L

    override fun getAuthor(): String {
            if (rawPost.authors.orEmpty().isEmpty()) {
                return "N/A"
            }

            // All author names are joined, so authors named A and B give "A, B", and a null name
            // adds an empty entry, so [null, "B"] gives ", B".
            return rawPost.authors.orEmpty().joinToString(", ") { it.name.orEmpty() }
        }

    override fun getId(): Long = rawPost.id

    override fun getTitle(): String = rawPost.title.orEmpty()

    override fun getFeaturedImage(): String = rawPost.thumbnail?.medium.orEmpty()

    override fun getFeaturedImageCaption(): String = ""

    override fun getDate(): Long = rawPost.publishedAt

    override fun getDesc(): String = ""

    override fun getHtmlElement(): Element? = null

    /**
     * Returns the same medium thumbnail as getFeaturedImage.
     */
    override fun getThumbnailImage(): String = rawPost.thumbnail?.medium.orEmpty()

    override fun getTrailerVideoUrl(): String = rawPost.video?.trailer.orEmpty()

    override fun getVideoUrl(): String = rawPost.video?.url.orEmpty()

    override fun getCatIdForApp(): Int = 0

    override fun getViewType(): Int = 0
}
