/*
 * Presents a rental Item as a PlayablePost for a list. Title, link, id and image come from
 * item.rentalData with empty or zero fallbacks, and video status follows isMovie. The other fields
 * are fixed values. Equality and hashing consider only the view type and the item.
 */
package com.lorlevex.news.features.rentals

import app.rentals.Item
import app.feed.PlayablePost
import org.jsoup.nodes.Element

class MyRentalsAdapter {
    open class ViewItem(
        private val type: Int,
        val item: Item,
    ) : PlayablePost {
        override fun hasVideo() = item.rentalData.isMovie
        override fun getAuthorId(): Long = 0
        override fun getPricatName(): String = ""
        override fun getTrailerVideoUrl() = ""
        override fun getCatIdForApp(): Int = 0

        override fun getAuthor() = "N/A"
        /**
         * A null postId gives 0.
         */
        override fun getId() = item.rentalData.postId?.toLong() ?: 0L
        override fun getUrl() = item.rentalData.postUrl ?: ""
        override fun getTitle() = item.rentalData.title ?: ""
        override fun getDesc() = ""
        override fun getFeaturedImage() = item.rentalData.imgUrl ?: ""
        override fun getFeaturedImageCaption() = ""
        override fun getVideoUrl() = ""
        override fun getDate() = 0L
        /**
         * Returns the same image as getFeaturedImage.
         */
        override fun getThumbnailImage() = item.rentalData.imgUrl ?: ""
        override fun getHtmlElement(): Element? = null
        override fun getViewType(): Int = type

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Because of the exact class check, a subclass instance never equals a plain ViewItem,
            // even with the same type and item.
            if (javaClass != other?.javaClass) return false

            other as ViewItem

            // viewType reads getViewType, which is the type passed to the constructor.
            if (viewType != other.viewType) return false
            if (item != other.item) return false

            return true
        }

        override fun hashCode(): Int {
            // With type 1 and an item hash of 5, the result is 31 × 1 + 5 = 36.
            var result = viewType
            result = 31 * result + item.hashCode()
            return result
        }
    }
}
