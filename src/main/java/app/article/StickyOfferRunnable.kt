/*
 * Deferred action that shows an offer or wall on an ArticleDetailFragment, chosen by type. Type 0
 * shows a sticky offer, 1 an inline subscription offer, and any other value an inline email wall.
 * Every branch first checks that the fragment is resumed and otherwise does nothing. The sticky
 * branch then branches on payload.style: "dialog" opens a countdown dialog, "offer" queries
 * billing for the first listed product, and any other style goes to the sticky bar controller.
 * articleLoaded is set after the sticky and subscription branches only.
 */
package app.article

import jm.ArticleDetailFragment

import android.os.Bundle
import android.text.TextUtils
import app.analytics.RegistrationAnalytics
import app.pipa.state.PipaAction
import com.lorlevex.news.pipa.json.RawProduct

class StickyOfferRunnable(outer : ArticleDetailFragment, stickyState: PipaAction, type: Int) : java.lang.Runnable {
    private val outer: ArticleDetailFragment
    private val mStickyState: PipaAction
    private val mType: Int
    override fun run() {
        when (mType) {
            TYPE_STICKY_OFFER -> {
                // Returning here also skips setting articleLoaded.
                if (!this.outer.isResumed) {
                    return
                }
                val activity = this.outer.activity
                if (activity != null) {
                    val offerParameters = mStickyState.payload
                    if (offerParameters != null) {
                        // Starts as the raw payload HTML and is only rewritten when no title text
                        // is present.
                        var message: String? = offerParameters.html
                        val payload = mStickyState.payload!!
                        // True when titleText is null or empty; then $1 and $2 are replaced with
                        // the view model's counts, e.g. "$1 pending, $2 active" with counts 2 and
                        // 5 becomes "2 pending, 5 active".
                        val isTitle: Boolean = TextUtils.isEmpty(payload.offerParameters?.titleText)
                        if (isTitle) {
                            // Fill the pending and active counts into the offer template
                            message = payload.html.replace("$1", this.outer.mPipaViewModel.pendingCount.toString()).replace("$2", this.outer.mPipaViewModel.activeCount.toString())
                        }
                        if ("dialog" == mStickyState.payload!!.style) {
                            if (TextUtils.isEmpty(payload.offerParameters?.titleText)) {
                                message = payload.html.replace("$1", this.outer.mPipaViewModel.pendingCount.toString()).replace("$2", this.outer.mPipaViewModel.activeCount.toString())
                            }
                            // The template action and countdown callback are built before the
                            // dialog so the callback can be set as the dialog's listener before
                            // show.
                            val templateAction = PipaTemplateAction(this.outer.pipaTemplateCallback, mStickyState.payload)
                            val closable: Boolean = mStickyState.closable
                            val countdownCallback = StickyCountdownCallback(this.outer, templateAction, false)
                            val dialogActivity = this.outer.activity
                            if (dialogActivity != null) {
                                val supportFragmentManager = dialogActivity.supportFragmentManager
                                val countdownFragment = OfferStickyDialogFragment()
                                countdownFragment.listener = countdownCallback
                                val bundle = Bundle()
                                bundle.putString("message", message)
                                bundle.putBoolean("closable", closable)
                                countdownFragment.arguments = bundle
                                countdownFragment.show(supportFragmentManager, "fragment_sticky_countdown")
                                // The page view is tracked only when the dialog was actually
                                // shown.
                                this.outer.trackPageView()
                            }
                        } else if ("offer" == mStickyState.payload!!.style) {
                            // Only the first product is used; a null list or null first element
                            // shows nothing, yet articleLoaded is still set below.
                            val availableProducts: List<RawProduct?>? = payload.offerParameters?.googleOffers
                            if (availableProducts != null) {
                                val offer: RawProduct? = availableProducts.getOrNull(0)
                                if (offer != null) {
                                    // Records the product's track id under its product id,
                                    // replacing any earlier value for the same product.
                                    RegistrationAnalytics.sessionMap[offer.productId] = offer.offerTrackId
                                    val message2: String?
                                    if (TextUtils.isEmpty(offer.title)) {
                                        message2 = mStickyState.payload!!.html
                                    } else {
                                        message2 = offer.title
                                    }
                                    val closable: Boolean = mStickyState.closable
                                    val productIds = arrayListOf(offer.productId)
                                    // The billing query is given a single product id; the result
                                    // is handled by StickyOfferCallback with the closable flag,
                                    // offer and message.
                                    this.outer.billingViewModel.queryProducts(productIds, StickyOfferCallback(closable, offer, this.outer, message2))
                                }
                            }
                        } else {
                            try {
                                // Any exception from sendOffer is printed and dropped, so
                                // articleLoaded is still set.
                                this.outer.stickyBarController.sendOffer(activity, mStickyState, this.outer.pipaTemplateCallback, message, payload)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Reached whenever the fragment was resumed, even when the activity or payload was
                // null and nothing was shown.
                this.outer.articleLoaded = true
            }
            TYPE_SUBSCRIPTION_OFFER -> {
                if (!this.outer.isResumed) {
                    return
                }
                this.outer.showOfferSubscriptionInline(mStickyState)
                this.outer.articleLoaded = true
            }
            else -> {
                if (!this.outer.isResumed) {
                    return
                }
                // Unlike the other branches, this one leaves articleLoaded unchanged.
                this.outer.showEmailWallInline(mStickyState)
            }
        }
    }

    companion object {
        /**
         * Type codes for the constructor; any value other than these two selects the email wall.
         */
        val TYPE_STICKY_OFFER: Int = 0
        val TYPE_SUBSCRIPTION_OFFER: Int = 1
    }

    init {
        // Constructor arguments are copied into the private fields here, since the parameters are
        // not declared as properties.
        this.outer = outer
        mStickyState = stickyState
        mType = type
    }
}
