/*
 * Applies observed values to NotificationsFragment. With which 0 the argument is a notification
 * list. The handler toggles the empty view and parses each non-empty catIconUrl as JSON into
 * liveStream. It then stores the list on the fragment, sets the bottom navigation badge to the
 * count of unpinned items and submits the list to the adapter. Any other which treats the argument
 * as the Boolean refreshing flag.
 */
package notifications

import android.text.TextUtils
import android.view.View
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawLiveStream

/** Handle notification list */
class NotificationsListHandler(
    private val fragment: NotificationsFragment,
    private val which: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (this@NotificationsListHandler.which) {
            0 -> {
                // Unchecked cast that accepts null; a null list only shows the empty view and
                // leaves every other field unchanged.
                val notification = p1 as List<NotificationEntity>?
                if (notification == null) {
                    // Empty view
                    fragment.emptyGroup.visibility = View.VISIBLE
                } else {
                    if (notification.isEmpty()) {
                        fragment.emptyGroup.visibility = View.VISIBLE
                    } else {
                        fragment.emptyGroup.visibility = View.GONE
                    }

                    val gson = com.google.gson.Gson()
                    for (item in notification) {
                        if (!TextUtils.isEmpty(item.catIconUrl)) {
                            // Gson turns the stored JSON string into a RawLiveStream for the item.
                            item.liveStream = gson.fromJson(item.catIconUrl, RawLiveStream::class.java)
                        }
                    }

                    // Copies the list, so selectedIds is a separate ArrayList holding the same
                    // items as notifications.
                    fragment.selectedIds = ArrayList(notification)
                    fragment.notifications = notification

                    // Update icons
                    val unreadCount: Int = fragment.selectedIds.count { !it.isPinned }

                    val listener = fragment.listener
                    if (listener != null) {
                        // The listener is cast to HomeActivity to reach its bottom navigation
                        // view.
                        val homeActivity = listener as HomeActivity
                        val badge = homeActivity.mBottomNavigationView.getOrCreateBadge(
                            R.id.navigation_notifications
                        )
                        // For example, three items with isPinned false give a badge of 3 in white
                        // text, and zero removes the badge.
                        if (unreadCount > 0) {
                            badge.number = unreadCount

                            val white = homeActivity.resources.getColor(R.color.white, null)
                            badge.badgeTextColor = white
                        } else {
                            // Remove badge count
                            homeActivity.mBottomNavigationView.removeBadge(R.id.navigation_notifications)
                        }
                    }

                    fragment.mRecyclerViewAdapter.submitList(fragment.selectedIds)
                }
            }
            else -> {
                // Any other which: the value turns the swipe refresh spinner on or off.
                val isRefreshing = p1 as Boolean
                fragment.refreshLayout.isRefreshing = isRefreshing
            }
        }

    }
}
