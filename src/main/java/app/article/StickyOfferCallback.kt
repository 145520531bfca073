package app.article

import android.view.View
import app.dispatch2.HtmlUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.lorlevex.news.pipa.json.RawProduct
import jm.ArticleDetailFragment

/**
 * A sticky offer of the "offer" style on the article screen (StickyOfferRunnable): once Play has
 * the details of [offer]'s product, the screen's sticky bar shows [message] with a button that
 * buys that product (its first offer), and its close button only when [closable]. Nothing shows
 * when Play answers with an error or without the product, or when the screen is no longer resumed.
 */
class StickyOfferCallback(
    private val closable: Boolean,
    private val offer: RawProduct,
    private val fragment: ArticleDetailFragment,
    private val message: String?,
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        val details = productDetailsList.firstOrNull { it.productId == offer.productId } ?: return
        // Play may answer on its own thread, and the bar is a view.
        fragment.view?.post {
            if (!fragment.isResumed) return@post
            val bar = fragment.stickyBarController
            bar.title.text = HtmlUtils.fromHtml(message)
            bar.actionButton.setOnClickListener {
                val offerToken = details.subscriptionOfferDetails?.firstOrNull()?.offerToken
                fragment.billingViewModel.buySubscription(fragment.activity, details, offerToken, null, fragment.defaultConfig(), null)
            }
            bar.closeButton.visibility = if (closable) View.VISIBLE else View.GONE
            bar.root.visibility = View.VISIBLE
        }
    }
}
