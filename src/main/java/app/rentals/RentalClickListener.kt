/*
 * Handles clicks on a rental row. A throttled click on an active rental passes the post id, the
 * post URL (an empty string if it is null) and ItemType.second to the fragment, and a click on an
 * inactive rental is ignored.
 */
package app.rentals

import android.view.View
import app.article.ItemType
import app.feed.ThrottledClickListener
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse

class RentalClickListener (val rental: GetAccessibleForUserResponse.Data,
                           val adapter: MyRentalsAdapter): ThrottledClickListener() {
    override fun onThrottledClick(v: View) {
        if (rental.isActive()) {
            adapter.postClickListener.onItemAction(rental.postIdAsLong, rental.postUrl ?: "", ItemType.second)
        }
    }
}
