/*
 * Reports the server verification result for a Play subscription and logs free-trial or
 * intro-offer purchase events. The repository and page attributes are held in first and second and
 * cast on every call. The two invoke arguments must be a PlaySubscription and a
 * PlaySubscriptionVerifyResponse, or the casts throw. Success reporting is launched on the
 * reporter's coroutine scope, so it may finish after invoke returns.
 */
@file:Suppress("UNCHECKED_CAST")

package app.ui2

import app.analytics.PageTrackingAttributes
import app.analytics.SubscriptionErrorLogger
import app.analytics.handlePurchaseToken
import app.model.PlaySubscription
import app.repository.PlaySubsRepository
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyResponse
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.launch

/**
 * Two-argument callback whose behaviour is selected by [kind]; [first] and [second] are the
 * values captured for that behaviour.
 */
@OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.foundation.ExperimentalFoundationApi::class)
class DispatchFunction2 : Function2<Any?, Any?, Any?> {
    /**
     * Because the when in invoke has only an else branch, every kind value reaches the
     * subscription branch.
     */
    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Takes its arguments in a different order from the other constructor, and flags is not
     * stored.
     */
    constructor(first: Any?, second: Any?, flags: Int, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kinds 0 through 11 copy library code (DispatchFunction2LibraryCopies.kt, outside the
        // build); the app creates kind 12, which takes the subscription branch.
        when (kind) {
            else -> {
                val repository = first as PlaySubsRepository
                val pageAttributes = second as PageTrackingAttributes
                val subscription = p1 as PlaySubscription
                val response = p2 as PlaySubscriptionVerifyResponse
                val tracker = repository.myEvent
                val reporter = repository.trackingRepository
                val billing = repository.billingClientLifecycle
                // Only purchases still waiting for verification are reported.
                if (billing.selectedSkus.remove(subscription.sku ?: "")) {
                    // The result is null when no product map has been loaded or the sku has no
                    // entry, and then nothing is reported.
                    val productDetails = billing.productDetailsMap.value?.get(subscription.sku ?: "") as com.android.billingclient.api.ProductDetails?
                    if (productDetails != null && "subs" == productDetails.productType) {
                        // Both fields are compared as strings, so success needs status exactly
                        // "ok" and valid exactly "true". Any other value, including null, goes to
                        // the failure logger with failedReason.
                        if ("ok" == response.status && "true" == response.valid) {
                            // These values are read now and captured by the coroutine, and a null
                            // token becomes the empty string.
                            val purchaseToken = subscription.purchaseToken ?: ""
                            val purchaseTime = subscription.timestamp
                            val accountId = billing.accountId
                            (reporter.f as kotlinx.coroutines.CoroutineScope).launch(
                                reporter.e as CoroutineContext
                            ) {
                                handlePurchaseToken(productDetails, reporter, purchaseToken, purchaseTime, accountId, pageAttributes)
                            }
                        } else {
                            SubscriptionErrorLogger(productDetails, reporter, pageAttributes, response.failedReason).log()
                        }
                    }
                }
                // Event logging runs whether or not verification was reported above. A purchase
                // that is neither a free trial nor an intro offer returns here without logging.
                if (subscription.isFreeTrial) {
                    tracker.logEvent("free_trial_success")
                } else {
                    if (!subscription.isIntroOffer) {
                        return Unit
                    }
                    tracker.logEvent("intro_offer_success")
                }
                // Reached only for free-trial or intro-offer purchases, after their specific event
                // has been logged.
                repository.myEvent.logSubscriptionPurchase(
                    subscription.sku,
                    subscription.sku,
                    subscription.accountId,
                    subscription.formattedPrice,
                    subscription.orderId,
                    subscription.lastSyncTime,
                    subscription.purchaseState
                )
                return Unit
            }
        }
    }
}
