package app.rentals

import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse

/** One row of the rentals list: the rented item and its post's counts and bookmark state. */
data class RentalItem(
    val rentalData: GetAccessibleForUserResponse.Data,
    val postCount: PostCountBookmarks,
)
