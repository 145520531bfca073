/*
 * Records analytics for a completed subscription purchase. It reads the first offer's pricing
 * phases into Ref.ObjectRef holders. It then registers a SubscriptionPurchaseListener that
 * receives those same holders along with the token and page attributes, and schedules an
 * ActionLambda for the token through MParticleAccess. Finally it derives a billing cycle in months
 * from the period string and passes everything to RegistrationAnalytics.trackSubscription. The
 * holders are filled before the listener is built and registered, so the listener sees the
 * finished values.
 */
package app.analytics

import com.android.billingclient.api.ProductDetails
import app.dispatch.ActionLambda
import app.util2.AppUtils
import app.bridge3.PostDao
import com.lorlevex.news.billing.BillingClientLifecycle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlin.jvm.internal.Ref

suspend fun handlePurchaseToken(
    productDetails: ProductDetails,
    analytics: d_2,
    purchaseToken: String,
    purchaseTime: Long,
    prevPlanId: String,
    postData: PageTrackingAttributes,
) {

    // These are Ref holders rather than plain locals so that the listener built below holds the
    // same mutable cells.
    val trialPricingRef = Ref.ObjectRef<SubscriptionPricingPhaseInfo?>()
    val basePricingRef = Ref.ObjectRef<SubscriptionPricingPhaseInfo?>()
    val currencyRef = Ref.ObjectRef<String?>()
    // USD stays only when there is no offer or no phase; otherwise the last phase's currency code
    // overwrites it.
    currencyRef.element = "USD"
    val offerIdRef = Ref.ObjectRef<String?>()
    // Only the first offer is read; with no offer, every holder except the currency stays null.
    productDetails.subscriptionOfferDetails?.firstOrNull()?.let { offer ->
        offerIdRef.element = offer.offerId
        // Recurrence mode 2 marks the trial phase, 1 the base phase
        for (phase in offer.pricingPhases.pricingPhaseList) {
            currencyRef.element = phase.priceCurrencyCode
            // Phases with any other recurrence mode are skipped, and if two phases share a mode
            // the later one wins.
            when (phase.recurrenceMode) {
                2 -> {
                    trialPricingRef.element = d_2.c(analytics, phase)
                }
                1 -> {
                    basePricingRef.element = d_2.c(analytics, phase)
                }
            }
        }
    }

    // The cast throws ClassCastException if analytics.b holds anything other than a PostDao.
    val user = (analytics.b as PostDao).getPost()

    val listener = SubscriptionPurchaseListener(
        prevPlanId,
        productDetails,
        currencyRef,
        offerIdRef,
        trialPricingRef,
        basePricingRef,
        user,
        postData,
        purchaseToken,
        analytics,
    )
    (analytics.d as BillingClientLifecycle).addProductDetailsListener(listener)

    MParticleAccess.runWhenReady { ActionLambda(purchaseToken, 1)(this) }

    val formattedPurchaseTimeFinal = AppUtils.formatIsoTimestamp(purchaseTime)
    // The trial period is preferred over the base one; with neither the string is empty, so the
    // parse below fails and yields 0.
    val periodFinal = (trialPricingRef.element?.originalFormat ?: basePricingRef.element?.originalFormat ?: "")
    // Period length converted to months
    val durationDaysFinal = try {
        // This strips the leading character and the trailing unit: "P1Y" gives 1 × 12 = 12, "P2W"
        // gives 0.5 and "P30D" gives 1, while "P1Y2M" leaves "1Y2", which fails toFloat and falls
        // to 0.
        val number = periodFinal.substring(1, periodFinal.length - 1).toFloat()
        when (periodFinal.last()) {
            'Y' -> number * 12
            'M' -> number
            'W' -> number / 4
            'D' -> number / 30
            else -> 0f
        }
    } catch (_: Exception) {
        0f
    }

    // The price comes from the base phase only (0 if absent), and in-trial is true whenever a
    // trial phase was found.
    RegistrationAnalytics.trackSubscription(
        initialUtmSource = null,
        initialUtmMedium = null,
        initialUtmCampaign = null,
        initialReferrer = null,
        lastSubscriptionDate = formattedPurchaseTimeFinal,
        lastSubscriptionId = purchaseToken,
        lastSubscriptionBillingCycle = durationDaysFinal,
        lastSubscriptionUtmSource = RegistrationAnalytics.getUtmSource() ?: "",
        lastSubscriptionUtmMedium = RegistrationAnalytics.getUtmMedium() ?: "",
        lastSubscriptionUtmCampaign = RegistrationAnalytics.getUtmCampaign() ?: "",
        lastSubscriptionUtmContent = RegistrationAnalytics.getUtmContent() ?: "",
        lastSubscriptionUtmTerm = RegistrationAnalytics.getUtmTerm() ?: "",
        lastSubscriptionPlanId = productDetails.productId,
        lastSubscriptionOfferId = offerIdRef.element ?: "",
        lastSubscriptionPrice = basePricingRef.element?.price ?: 0f,
        lastSubscriptionCurrency = currencyRef.element,
        lastSubscriptionPageUrl = RegistrationAnalytics.getSrcUrl(),
        lastSubscriptionInTrial = trialPricingRef.element != null,
        firstDefaultsMask = -1,
        secondDefaultsMask = 3
    )
}
