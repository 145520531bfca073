/*
 * Pairs one rental record from the accessible-content response with its post count bookmarks.
 */
package app.rentals

import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse

data class Item(
    val rentalData: GetAccessibleForUserResponse.Data,
    val postCount: PostCountBookmarks
)
