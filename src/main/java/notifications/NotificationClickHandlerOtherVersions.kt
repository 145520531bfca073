// Kinds 1, 4, 5, 8, 11, 12 of NotificationClickHandler: code from another version of the app
// (its search results adapter, recommended-article and video holders, consent-TV adapter,
// section-item and newsletter adapters); no app code creates these kinds. Kept outside the build
// for good (README).
package notifications

import com.lansano.otpublishers.headless.UI.TVUI.adapter.f_2
import app.search.SearchResultsAdapter
import app.search2.SearchPostModel
import com.lorlevex.news.features.articledetails.RecommendedPost
import com.lorlevex.news.server.json.golang.MenuLink
import app.article.RecommendedArticleHolder
import app.article.VideoViewHolder
import app.health.NewsletterAdapter
import app.health.SectionItemAdapter

private fun otherVersions(type: Int, data: Any?, target: Any?): Any? = when (type) {
            1 -> {
                val adapter12 = data as SearchResultsAdapter
                val listener6 = adapter12.listener
                if (listener6 != null) {
                    val model = target as SearchPostModel
                    listener6.onItemAction(
                        model.id,
                        model.url,
                        if (model.isFeatured) ItemType.fourth else ItemType.first
                    )
                }
            }

            11 -> {
                (data as SectionItemAdapter).listener.onLinkClicked((target as MenuLink).link)
            }

            8 -> {
                val adapter11 = (data as f_2).d as PostActionListener
                adapter11.onIdChanged((target as Author).termId)
            }

            5 -> {
                val listener9 = (target as RecommendedArticleHolder).adapter.listener
                if (listener9 != null) {
                    val postTyped = data as PlayablePost
                    // Only RecommendedPost instances reach the listener. Any other PlayablePost is
                    // ignored.
                    if (postTyped is RecommendedPost) {
                        listener9.onRecommendedClicked(postTyped as RecommendedPost)
                    }
                }
            }

            4 -> {
                val videoHolder = target as VideoViewHolder
                val config = videoHolder.config
                val listener7 = config.listener
                if (listener7 != null) {
                    // The listener receives the holder, the clicked view and the post all
                    // together.
                    listener7.onViewBound(videoHolder, view, data as PlayablePost)
                }
            }

            12 -> {
                val listener10 = (data as NewsletterAdapter).listener
                val id: String? = (target as NodeWrapper).link
                // A missing link is passed on as an empty string.
                listener10.onLinkClicked(id.orEmpty())
            }

            else -> null
}
