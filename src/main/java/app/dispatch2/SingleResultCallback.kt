package app.dispatch2

import app.account.SubscriptionManagementFragment
import app.analytics.PageTrackingAttributes
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlinx.coroutines.Dispatchers

/**
 * The post-button tracker of the feed screens: a tap on a post's share, comment or audio button
 * goes to [session] (the tracking repository) as an element_clicked event, with the page
 * attributes that [configProvider] gives at that moment and the post's id.
 *
 * The kind form ([kind], [first], [second]) is a completion that [onComplete] runs. Kind 17: the
 * subscription management screen ([second]; [first] is its subscription) has run its
 * "subs-upgrade" rule, and its rules observer kept the offer the rule chose; that product's
 * details are asked of billing, and the screen's showOffers lists the answer.
 */
class SingleResultCallback(@JvmField val session: d_2?, @JvmField val configProvider: Function0<*>?) {
    private var kind = 0
    private var first: Any? = null
    private var second: Any? = null

    constructor(kind: Int, first: Any?, second: Any?, flag: Boolean) : this(null, null) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    fun trackButtonClick(postId: Long, elements: String, elementsDetail: String) {
        val article = configProvider!!.invoke() as PageTrackingAttributes
        article.post_id = postId
        session!!.n(elements = elements, elementsDetail = elementsDetail, article = article)
    }

    fun onComplete() {
        when (kind) {
            17 -> {
                val fragment = second as SubscriptionManagementFragment
                val offer = fragment.selectedRawProduct ?: return
                fragment.billingViewModel.queryProducts(arrayListOf(offer.productId), Dispatchers.IO)
            }
        }
    }
}
