/*
 * Wraps a TermFeedItem as a typed list row that satisfies PlayablePost, reading each post field
 * straight from item.post. Equality and hashing depend only on the view type and the item, so adId
 * and info never make two rows differ.
 */
package com.lorlevex.news.features.category

import ads.AdCustomTargets
import app.author.ui.TermFeedItem
import app.feed.PlayablePost
import org.jsoup.nodes.Element
import com.lorlevex.news.features.ads.GetAdsSettingsResponse

class CategoryAdapter {

    /**
     * Because equals compares javaClass, an instance of a subclass never equals a plain ViewItem
     * even with the same type and item.
     */
    open class ViewItem(
        val type: Int,
        open val item: TermFeedItem,
        open val adId: GetAdsSettingsResponse.AdId?,
        val info: AdCustomTargets?
    ) : Any(), PlayablePost {

        override fun getViewType(): Int = type

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CategoryAdapter.ViewItem

            // adId and info are ignored here, matching hashCode below, so rows differing only in
            // ad data count as equal.
            if (type != other.type || item != other.item) return false

            return true
        }

        override fun hashCode(): Int = type * 31 + item.hashCode()

        override fun getId(): Long = item.post.id
        override fun getTitle(): String = item.post.title
        override fun getVideoUrl(): String? = item.post.featuredVideoUrl
        override fun getFeaturedImage(): String? = item.post.thumbnail
        override fun getThumbnailImage(): String? = item.post.thumbnail
        /**
         * Uses the first author only, falling back to 0 when the list is null or empty.
         */
        override fun getAuthorId(): Long = item.post.authorList?.firstOrNull()?.id ?: 0L
        override fun getAuthor(): String {
            val authorList = item.post.authorList
            // Two authors named A and B give "A, B"; a null or empty list gives "N/A".
            return if (!authorList.isNullOrEmpty()) authorList.joinToString(", ") { it.name } else "N/A"
        }
        override fun getUrl(): String? = item.post.link
        override fun getDate(): Long = item.post.publishDate
        override fun getDesc(): String? = item.post.description
        override fun getTrailerVideoUrl(): String? = item.post.teaserVideoUrl
        override fun getPricatName(): String? = item.post.topCatName
        /**
         * Fixed values: category id 0, an empty caption and no HTML element, whatever the post
         * holds.
         */
        override fun getCatIdForApp(): Int = 0
        override fun getFeaturedImageCaption(): String? = ""
        /**
         * An empty featuredVideoUrl counts as no video.
         */
        override fun hasVideo(): Boolean = item.post.featuredVideoUrl.length > 0
        override fun getHtmlElement(): Element? = null
    }
}
