// Kinds 1, 4, 5, 11 of NotificationClickHandler: code from another version of the app (its search
// results adapter, recommended-article and video holders, section-item adapter); no app code
// creates these kinds. Kept outside the build for good (README).
package notifications

import app.search.SearchResultsAdapter
import app.search2.SearchPostModel
import com.lorlevex.news.features.articledetails.RecommendedPost
import com.lorlevex.news.server.json.golang.MenuLink
import app.article.RecommendedArticleHolder
import app.article.VideoViewHolder
import app.health.SectionItemAdapter

/**
 * Casts data and target for the given type and calls the matching listener; kinds 1, 4 and 5 do
 * nothing when their listener is null, and an unknown type returns null.
 */
private fun otherVersions(type: Int, data: Any?, target: Any?): Any? = when (type) {
            1 -> {
                val adapter12 = data as SearchResultsAdapter
                val listener6 = adapter12.listener
                if (listener6 != null) {
                    val model = target as SearchPostModel
                    // The model's id and url are passed along, with ItemType.fourth for a featured
                    // result and ItemType.first for any other.
                    listener6.onItemAction(
                        model.id,
                        model.url,
                        if (model.isFeatured) ItemType.fourth else ItemType.first
                    )
                }
            }

            // The MenuLink's link string goes straight to the adapter's listener, which this
            // branch does not check for null.
            11 -> {
                (data as SectionItemAdapter).listener.onLinkClicked((target as MenuLink).link)
            }

            5 -> {
                val listener9 = (target as RecommendedArticleHolder).adapter.listener
                if (listener9 != null) {
                    val postTyped = data as PlayablePost
                    // Only a PlayablePost that is also a RecommendedPost reaches
                    // onRecommendedClicked; other posts are dropped.
                    if (postTyped is RecommendedPost) {
                        listener9.onRecommendedClicked(postTyped as RecommendedPost)
                    }
                }
            }

            4 -> {
                val videoHolder = target as VideoViewHolder
                val config = videoHolder.config
                // The listener comes from the holder's config and receives the holder itself
                // together with the post.
                val listener7 = config.listener
                if (listener7 != null) {
                    listener7.onViewBound(videoHolder, view, data as PlayablePost)
                }
            }

            else -> null
}
