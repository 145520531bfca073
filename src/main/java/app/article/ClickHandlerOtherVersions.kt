// Kinds 0, 2 and 3 of ClickHandler (their branches, and kind 0's constructor): code from another
// version of the app (the paywall product buy button, the PIPA sticky bar action, the term-page
// adapter's post clicks) over classes this app doesn't hold; no app code creates these
// kinds (kind 4, which the EDS article list's lead card creates, is in ClickHandler). Kept outside
// the build for good (README).
package app.article

import jm.ArticleDetailFragment
import app.dispatch2.EventTracker
import app.eventbatch.EventBatchRepository
import app.pipa.state.Clock
import app.pipa.state.PipaActionPayload
import app.pipa.PipaStickyConfig
import app.section.ArticleDetailFragment2
import app.store.ProductDetails
import com.lorlevex.news.pipa.json.RawProduct

    /**
     * Builds kind 0, with the product in holder, the details in post and the repository in extra.
     */
    constructor(repository: EventBatchRepository, product: RawProduct, productDetails: ProductDetails) : super() {
        kind = 0
        holder = product
        post = productDetails
        extra = repository
    }

private fun otherVersions(kind: Int, holder: Any?, post: Any?, extra: Any?): Any? = when (kind) {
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
            3 -> {
                val listener = (holder as com.lansano.otpublishers.headless.UI.TVUI.adapter.ArticleListRowAdapter?)!!.d as PostActionListener?
                val clickedPost = post as Post?
                listener!!.onSectionPostClicked(extra as String?, clickedPost)
            }
            else -> null
}
