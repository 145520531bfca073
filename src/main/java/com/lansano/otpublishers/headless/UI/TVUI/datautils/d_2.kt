package com.lansano.otpublishers.headless.UI.TVUI.datautils

import app.analytics.MParticleAccess
import app.analytics.ProviderKind
import app.model.PlaySubscription
import app.analytics.SubscriptionPricingPhaseInfo
import com.android.billingclient.api.ProductDetails
import com.mparticle.MPEvent

/**
 * Holder whose fields a..g each creator fills after construction and each user casts back: as
 * the app's tracking repository (AppContainer.consentState) it holds the application, the account
 * and subscription stores, the billing client, the dispatcher and scope that writes run on, and
 * the consent category of each tracked event; as the event uploader it holds the analytics
 * client, its upload channel, the HTTP client factory, the backoff and the header storage.
 */
class d_2 {
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var f: Any? = null
    @JvmField var g: Any? = null

    /** As the tracking repository: logs the event through mParticle once it is ready. */
    fun z(event: MPEvent) {
        MParticleAccess.runWhenReady { logEvent(event) }
    }

    companion object {
        /** Subscription type reported with the events: no subscription is free, else Play Store. */
        @JvmStatic
        fun l(subscription: PlaySubscription?): ProviderKind =
            if (subscription == null) ProviderKind.FREE else ProviderKind.PLAYSTORE

        /**
         * Price, period and unit of a billing phase. Weeks count as 7 days and years as 12
         * months, the two units the events know; a period that is not ISO 8601 gives null.
         */
        @JvmStatic
        fun c(tracker: d_2, phase: ProductDetails.PricingPhase): SubscriptionPricingPhaseInfo? {
            val match = Regex("P(\\d+)([DWMY])").matchEntire(phase.billingPeriod) ?: return null
            val count = match.groupValues[1].toInt()
            val (period, unit) = when (match.groupValues[2]) {
                "D" -> count to "days"
                "W" -> count * 7 to "days"
                "M" -> count to "months"
                else -> count * 12 to "months"
            }
            return SubscriptionPricingPhaseInfo(phase.billingPeriod, phase.priceAmountMicros / 1_000_000f, period, unit)
        }
    }
}
