package app.billing

import com.android.billingclient.api.ProductDetails

/** The billing period (ISO-8601, such as "P1M") that names a subscription's analytics events. */
object SubscriptionPeriods {

    /**
     * The period of the product's base plan: the last pricing phase of its offer without an offer
     * id (the plain base plan), or of its first offer; null for a product without offers.
     */
    @JvmStatic
    fun basePeriodOf(product: ProductDetails?): String? {
        val offers = product?.subscriptionOfferDetails ?: return null
        val offer = offers.firstOrNull { it.offerId == null } ?: offers.firstOrNull()
        return offer?.pricingPhases?.pricingPhaseList?.lastOrNull()?.billingPeriod
    }
}
