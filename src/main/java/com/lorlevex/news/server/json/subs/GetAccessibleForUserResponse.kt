/*
 * Models the server's list of items a user can open, rented or purchased, as parsed by Gson into
 * nullable fields. Each Data derives an expiry instant from its second-based timestamps, decides
 * from it and the transaction type whether it is still active, and puts itself into a display
 * bucket. Its natural ordering sorts by that bucket and then by watch or expiry times. Because
 * isActive reads the system clock, the bucket and the sort order can differ between calls.
 */
package com.lorlevex.news.server.json.subs

import androidx.annotation.Keep
import app.model.Post2
import com.lorlevex.news.server.json.top.SimplePost
import com.google.gson.annotations.SerializedName
import kotlin.time.toDuration
import kotlin.time.DurationUnit

@Keep
data class GetAccessibleForUserResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("data") val items: List<Data>? = null,
) {

    @Keep
    data class Data(
        @SerializedName("id") val id: Long? = null,
        @SerializedName("rented_at") val rentedAt: Long? = null,
        @SerializedName("started_watching_at") val startedWatchingAt: Long? = null,

        @SerializedName("item_type") val itemType: String? = null,

        @SerializedName("title") val title: String? = null,
        @SerializedName("price_for_member") val priceForMember: Int? = null,
        @SerializedName("price_for_guest") val priceForGuest: Int? = null,
        @SerializedName("price_for_purchase") val priceForPurchase: Int? = null,
        @SerializedName("transaction_type") val transactionType: String? = null, // rent / purchase

        @SerializedName("post_id") val postId: String? = null, // long string
        @SerializedName("post_url") val postUrl: String? = null,

        @SerializedName("metadata") val metadata: String? = null,

        @SerializedName("img_url") val imgUrl: String? = null,
        @SerializedName("site_id") val siteId: String? = null,
        @SerializedName("region_id") val regionId: String? = null,
        @SerializedName("item_id") val itemId: Int? = null,
    ) : Comparable<Data> {

        /**
         * Lazy, so computed once per instance; a null itemType gives false.
         */
        val isMovie by lazy { itemType == "movie" }

        /**
         * Lazy and cached, so it never moves after first use. Example: rentedAt = 1000 and
         * startedWatchingAt = 0 give (2592000 + 1000) * 1000 = 2593000000 ms.
         */
        val expiredTime: Long by lazy {

            val offsetInSecond = if (startedWatchingAt == 0L) { // still readable in 30 days after renting
                30.toDuration(DurationUnit.DAYS).inWholeSeconds
            } else {  // readable in 7 days after started watching.
                7.toDuration(DurationUnit.DAYS).inWholeSeconds
            }

            // A missing start time counts as 0, which yields an expiry measured from the epoch.
            val startTime = if (startedWatchingAt == 0L) rentedAt ?: 0L else startedWatchingAt ?: 0L

            (offsetInSecond + startTime) * 1000 // convert in ms
        }

        /**
         * toLong throws NumberFormatException on a non-numeric postId; only a null postId falls
         * back to 0.
         */
        fun asPostEntity(): Post2 = Post2(postId?.toLong() ?: 0L)
        fun asSimplePost(): SimplePost = SimplePost(
            postId = postId?.toLong() ?: 0L,
            title = title.orEmpty(),
            link = postUrl.orEmpty(),
            thumbnail = imgUrl.orEmpty(),
        )

        /**
         * Recomputed on every read: active rentals come first (0), then purchases (1), then
         * everything else (2).
         */
        val displayOrder: Int
            get() = when {
                ((transactionType == TRANSACTION_TYPE_RENT) && isActive()) -> 0
                (transactionType == TRANSACTION_TYPE_PURCHASE) -> 1
                else -> 2 // expired rentals and others
            }

        /**
         * Purchases never expire here; rentals compare against the current clock on each call.
         */
        fun isActive(): Boolean {
            return transactionType == TRANSACTION_TYPE_PURCHASE
                    || (expiredTime > System.currentTimeMillis())
        }

        override fun compareTo(other: Data): Int {  // sort by:
            if (displayOrder != other.displayOrder) return displayOrder.compareTo(other.displayOrder) // display orders
            // Reached only when both share a bucket, so here both are active rentals or both
            // purchases.
            if (isActive()) {
                return if (startedWatchingAt != other.startedWatchingAt) {
                    (startedWatchingAt ?: 0L).compareTo(other.startedWatchingAt ?: 0L) // start watching orders
                } else {
                    expiredTime.compareTo(other.expiredTime) // time expires orders
                }
            }
            // Example: two expired rentals ending at 5000 and 9000 sort with 9000 first.
            return other.expiredTime.compareTo(expiredTime) // expire orders, latest first
        }

        /**
         * Parses the same way as asPostEntity, so it throws on the same inputs.
         */
        val postIdAsLong: Long
            get() = postId?.toLong() ?: 0L

        /**
         * Matched by exact, case-sensitive equality against transactionType.
         */
        companion object {
            const val TRANSACTION_TYPE_RENT = "rent"
            const val TRANSACTION_TYPE_PURCHASE = "purchase"
        }
    }
}
