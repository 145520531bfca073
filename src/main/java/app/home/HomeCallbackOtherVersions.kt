package app.home

import author.PagedCollection
import app.author.ui.TermFeedItem
import app.player2.DortaDexFragment
import java.util.Collections
import app.podcast.FunctionObserverAdapter
import app.model.MenuItemEntity
import com.lorlevex.news.features.home.HomeActivity

// Kinds 2 and 13 of HomeCallback: another version's video-tab badge, driven by a DortaDex view
// model (HomeActivity.dortaDexViewModel with updateQuery, latestLiveData of
// PagedCollection<TermFeedItem>, latestDate and repository.preferences) that no version in the
// first commit holds; no app code creates kind 2, and only kind 2 creates kind 13. Kept outside the
// build for good (README).
private fun otherVersions(callbackId: Int, activity: HomeActivity, value: Any?): Any? = when (callbackId) {
            2 -> {
                val menuItems = value as List<MenuItemEntity>
                if (!menuItems.isEmpty()) {
                    // Only the first menu item drives the query, and an empty list leaves the view
                    // model untouched.
                    val entity: MenuItemEntity = menuItems[0]
                    val catId = entity.catId
                    val categoryName = entity.path
                    activity.dortaDexViewModel
                        .updateQuery(catId, "", "category", categoryName)
                    // Latest results arrive through adapter 6 in callback id 13.
                    activity.dortaDexViewModel
                        .latestLiveData
                        .observe(activity, FunctionObserverAdapter(6, HomeCallback(activity, 13)))
                }
            }
            13 -> {
                val items = value as PagedCollection<TermFeedItem>
                if (!items.items.isEmpty()) {
                    // Picks the item with the latest publishDate; on ties the first such item is
                    // kept.
                    val max = Collections.max(items.items, compareBy<TermFeedItem> { it.post.publishDate })
                    activity.pendingArticleIdOld = max.post.publishDate
                    // When the DortaDex fragment is active the date is saved under
                    // "latest_dortadex_date" instead of showing the badge.
                    if (activity.pendingArticleIdOld > activity.dortaDexViewModel.latestDate) {
                        if (activity.mActiveFragment is DortaDexFragment) {
                            com.appsflyer.internal.g_2.k(
                                activity.dortaDexViewModel
                                    .repository
                                    .preferences,
                                "latest_dortadex_date",
                                activity.pendingArticleIdOld
                            )
                        } else {
                            activity.updateVideoBadge(true)
                        }
                    }
                }
            }
            else -> null
}
