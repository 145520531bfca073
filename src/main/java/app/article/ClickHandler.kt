package app.article

import jm.ArticleDetailFragment

import android.view.View
import hd.MultiViewAdapter
import app.dispatch3.MultiCallbackHandler
import app.feed.PlayablePost
import app.feed.ThrottledClickListener
import app.dispatch2.EventTracker
import app.eventbatch.EventBatchRepository
import app.home2.NewsListAdapter
import app.home2.ReadersStoriesAdapter
import app.pipa.state.Clock
import app.pipa.state.PipaActionPayload
import app.pipa.PipaStickyConfig
import listeners.PostActionListener
import app.section.ArticleDetailFragment2
import app.health.ButtonViewHolder
import app.health.EdsComponentAdapter
import app.store.ProductDetails
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.pipa.json.RawProduct
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post

/**
 * One listener serves many click sites. kind decides how holder, post and extra are cast, so a
 * mismatched kind fails with a cast or null error only at click time.
 */
class ClickHandler : ThrottledClickListener {
    val kind: Int
    val holder: Any?
    val post: Any?
    val extra: Any?

    constructor(holder: Any?, post: Any?, extra: Any?, kind: Int) : super() {
        this.kind = kind
        this.holder = holder
        this.post = post
        this.extra = extra
    }

    /**
     * Builds kind 0, with the product in holder, the details in post and the repository in extra.
     */
    constructor(repository: EventBatchRepository, product: RawProduct, productDetails: ProductDetails) : super() {
        kind = 0
        holder = product
        post = productDetails
        extra = repository
    }

    override fun onThrottledClick(view: View) {
        when (kind) {
            0 -> {
                // Kind 0 expects the repository to carry the ArticleDetailFragment and the offer
                // token.
                val product = holder as RawProduct?
                val productDetails = post as ProductDetails?
                val repository = extra as EventBatchRepository?
                val fragment = repository!!.setOfProviderSet as ArticleDetailFragment?
                val offerToken = repository.componentRuntime as String?
                fragment!!.analytics!!.logEvent(product!!.eventClick)
                fragment.analytics!!.logEvent(productDetails!!.trackingEvent)
                // Both fields are set before buySubscription is called.
                fragment.sponsorLinkUrl = product.productId
                fragment.currentProduct = product
                fragment.billingViewModel.buySubscription(
                    fragment.activity, productDetails, offerToken, null, fragment.defaultConfig(),
                    SignUpViewModel(fragment, 1)
                )
            }
            1 -> {
                val listener = holder as PostActionListener?
                val playable = post as PlayablePost?
                listener!!.onSectionPostClicked(extra as String?, playable as Post?)
            }
            2 -> {
                val stickyConfig = post as PipaStickyConfig?
                val payload = holder as PipaActionPayload?
                if (payload!!.eventKey != null && payload.eventKey!!.isNotEmpty()) {
                    Clock.record(payload.eventKey)
                }
                // Only action types 4 and 5 act. Any other type does nothing beyond tracking.
                when (payload.actionType) {
                    4 -> stickyConfig!!.openUrl("")
                    5 -> {
                        val tracker = extra as EventTracker?
                        tracker!!.logEvent("subscription_bottom_bar")
                        // The action is handled before the sticky view is dismissed.
                        stickyConfig!!.handleAction(payload)
                        stickyConfig.dismiss()
                    }
                }
            }
            // Kinds 3 to 7 differ only in where the listener comes from, and extra is passed on as
            // the section string.
            3 -> {
                val listener = (holder as com.lansano.otpublishers.headless.UI.TVUI.adapter.f_2?)!!.d as PostActionListener?
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String?, clickedPost)
            }
            4 -> {
                val listener = (holder as ArticleDetailFragment2?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String?, clickedPost)
            }
            5 -> {
                val listener = (holder as EdsComponentAdapter?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String?, clickedPost)
            }
            6 -> {
                val listener = (holder as ButtonViewHolder?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String?, clickedPost)
            }
            7 -> {
                val listener = (holder as NewsListAdapter?)!!.listener
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String?, clickedPost)
            }
            // Kind 8 takes the string from the NodeWrapper's comp id instead of passing extra
            // directly.
            8 -> {
                val listener = (holder as ReadersStoriesAdapter?)!!.listener
                val clickedPost = post as Post?
                val compId = (extra as NodeWrapper?)!!.resolveCompId()
                listener!!.onSectionPostClicked(compId, clickedPost)
            }
            else -> {
                // Any other kind value lands here. The comment count falls back to 0 when no
                // bookmarks object is given.
                val handler = (holder as MultiViewAdapter?)!!.listener as MultiCallbackHandler?
                val simplePost = (post as Post?)!!.asSimplePost()
                val bookmarks = extra as PostCountBookmarks?
                handler!!.onSimplePostPositioned(simplePost, if (bookmarks != null) bookmarks.commentCount else 0)
            }
        }
    }
}
