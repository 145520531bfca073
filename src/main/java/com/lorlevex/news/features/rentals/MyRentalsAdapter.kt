package com.lorlevex.news.features.rentals

import app.rentals.RentalItem
import app.feed.PlayablePost
import html.HtmlElement

class MyRentalsAdapter {
    open class ViewItem(
        override val viewType: Int,
        val item: RentalItem,
    ) : PlayablePost {
        /**
         * Only movie rentals report a video. Most other fields are fixed blanks or zeros.
         */
        override val hasVideo get() = item.rentalData.isMovie
        override val authorId: Long get() = 0
        override val pricatName: String get() = ""
        override val trailerVideoUrl get() = ""
        override val catIdForApp: Int get() = 0

        override val author get() = "N/A"
        override val id get() = item.rentalData.postId
        /**
         * A null url, title or image falls back to an empty string.
         */
        override val url get() = item.rentalData.postUrl ?: ""
        override val title get() = item.rentalData.title ?: ""
        override val desc get() = ""
        override val featuredImage get() = item.rentalData.imgUrl ?: ""
        override val featuredImageCaption get() = ""
        override val videoUrl get() = ""
        override val date get() = 0L
        override val thumbnailImage get() = item.rentalData.imgUrl ?: ""
        override val htmlElement: HtmlElement? get() = null

        /**
         * Compares only viewType and item and requires the exact same class, so a subclass
         * instance never equals a base ViewItem.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ViewItem

            if (viewType != other.viewType) return false
            if (item != other.item) return false

            return true
        }

        /**
         * Uses the same two fields as equals, e.g. viewType 2 gives 31*2 + item.hashCode().
         */
        override fun hashCode(): Int {
            var result = viewType
            result = 31 * result + item.hashCode()
            return result
        }
    }
}
