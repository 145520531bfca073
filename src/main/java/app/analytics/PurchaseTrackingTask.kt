package app.analytics

import com.android.billingclient.api.ProductDetails
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.mparticle.MPEvent
import com.mparticle.MParticle
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Logs `checkout_subscription_submit` when BillingViewModel starts a purchase of [product]: the
 * plan, the pricing phases of its first offer (as SubscriptionErrorLogger reads them) and the page
 * the purchase starts from. It runs on the tracking repository's scope; [completion] is the
 * launcher's continuation slot and is not read.
 */
class PurchaseTrackingTask(
    private val product: ProductDetails,
    private val tracker: d_2,
    private val article: PageTrackingAttributes,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val attributes = mutableMapOf(
            "subscription_type" to ProviderKind.PLAYSTORE.toString(),
            "subscription_plan_id" to product.productId,
            "subscription_plan_type" to "digital",
            "device_category" to "mobile",
            "post_id" to article.post_id.toString(),
            "title" to article.title,
            "current_url" to article.current_url,
            "clean_url" to article.clean_url,
            "page_type" to article.page_type,
        )
        article.referrer?.let { attributes["referrer"] = it }
        val offer = product.subscriptionOfferDetails?.firstOrNull()
        if (offer != null) {
            offer.offerId?.let { attributes["subscription_offer_id"] = it }
            var inTrial = false
            // Recurrence mode 2 is the trial phase and 1 the base phase; other phases give only
            // the currency.
            for (phase in offer.pricingPhases.pricingPhaseList) {
                attributes["subscription_currency"] = phase.priceCurrencyCode
                val kind = when (phase.recurrenceMode) {
                    2 -> "trial"
                    1 -> "base"
                    else -> continue
                }
                val info = d_2.c(tracker, phase) ?: continue
                if (kind == "trial") inTrial = true
                attributes["subscription_${kind}_price"] = info.price.toDouble().toString()
                attributes["subscription_${kind}_period"] = info.period.toDouble().toString()
                attributes["subscription_${kind}_period_unit"] = info.periodUnit
            }
            attributes["subscription_in_trial"] = inTrial.toString()
        }
        tracker.z(
            MPEvent.Builder("checkout_subscription_submit", MParticle.EventType.Other)
                .customAttributes(attributes)
                .build()
        )
    }
}
