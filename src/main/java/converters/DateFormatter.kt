/*
 * Copies one Play subscription entry from the server's JSON into the app's PlaySubscription
 * entity, field by field, with the store fixed rather than read from the entry.
 */
package converters

import app.model.PlaySubscription
import com.lorlevex.news.server.json.subs.PlaySubscriptionItem

object DateFormatter {
    /**
     * A Play inquiry entry as a stored entitlement, with the fields placed as
     * PlaySubsRepository.buildSubscription places a verified one: the entry's purchase token goes
     * to productType, which the purchase matching reads.
     */
    @JvmStatic
    fun toPlaySubscription(item: PlaySubscriptionItem): PlaySubscription {
        // A new entity is built on each call, so nothing from an already stored row carries over.
        val playSubscription = PlaySubscription()
        // The store is a constant here, so every entry converted this way is tagged as a Google
        // Play one.
        playSubscription.store = "google"
        playSubscription.regionId = item.regionId
        playSubscription.packageName = item.packageName
        playSubscription.sku = item.subscriptionId
        playSubscription.subscriptionTitle = item.subscriptionTitle
        playSubscription.purchaseToken = item.period
        playSubscription.isEntitlementActive = item.isEntitlementActive
        playSubscription.willRenew = item.willRenew
        // The expiry value is copied unscaled, so both sides keep the same unit.
        playSubscription.activeUntilMillisec = item.activeUntilMillisec
        playSubscription.autoRenewing = item.isExpired
        playSubscription.isPending = item.isCancelled
        playSubscription.isFreeTrial = item.isFreeTrials
        playSubscription.isGracePeriod = item.isGracePeriod
        playSubscription.isAccountHold = item.isAccountHold
        playSubscription.productType = item.purchaseToken
        playSubscription.timestamp = item.purchaseTime
        playSubscription.orderId = item.orderId
        playSubscription.accountId = item.priceCurrencyCode
        playSubscription.lastSyncTime = item.priceAmountMicros
        playSubscription.deferDays = item.deferDays
        playSubscription.deferTime = item.deferTime
        // Fields not assigned above keep the defaults of a new PlaySubscription.
        return playSubscription
    }
}
