package app.model

import app.util.builder.EqualsBuilder
import app.util.builder.HashCodeBuilder
import entitlement.PlayEntitlement
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency

/**
 * Equality and hashing cover every stored field except primaryKey, so a saved row and an unsaved
 * copy with the same data are equal.
 */
class PlaySubscription : PlayEntitlement, Serializable {
    var subscriptionStatusJson: String? = null
    var subAlreadyOwned = false
    var isLocalPurchase = false
    var store: String? = null

    // Kept as a plain field so it does not clash with getSku()
    @JvmField
    var sku: String? = null
    var regionId: String? = null
    var packageName: String? = null
    var subscriptionTitle: String? = null
    var purchaseToken: String? = null
        set

    var productType: String? = null
    var timestamp: Long = 0
    var isEntitlementActive = false
        set

    var willRenew = false
        set

    var autoRenewing = false
        set

    var isPending = false
        set

    /**
     * 0 means no end date. Null is compared as 0 wherever a time is checked, so it acts as an end
     * date already past for any positive time.
     */
    var activeUntilMillisec: Long? = 0
        set

    var isFreeTrial = false
        set

    var isGracePeriod = false
        set

    var isAccountHold = false
        set

    override fun getSku(): String? {
        return sku
    }

    override fun getState(now: Long): Int {
        // This branch is taken for any end date other than exactly 0, null included. Example: with
        // end 1000 and now 1500 the result is 3 if active and renewing, else 2; with now 900 it is
        // 1.
        return if (activeUntilMillisec == null || activeUntilMillisec != 0L) {
            if (now > (activeUntilMillisec ?: 0L)) {
                // We are past the end date: 3 while still active and renewing, 2 otherwise.
                if (isEntitlementActive && willRenew) {
                    3
                } else {
                    2
                }
            } else {
                // We are NOT past the end date.
                1
            }
        } else {
            // The subscription has no end date,
            // we only check the active flag
            if (!isEntitlementActive) 2 else 1
        }
    }

    /**
     * Returns true it the subscription is local.
     */
    val isLocal: Boolean
        get() = sku?.contains("_local") ?: false

    /**
     * Returns true if the purchase is from google
     */
    val isGooglePlay: Boolean
        get() = isLocalPurchase && "google" == store && "com.example.app" == packageName

    /**
     * Returns true if this subscription is active at given time.
     */
    fun isActiveAt(time: Long): Boolean {
        // Returns false whenever the end date is exactly 0 or either flag is off; null is compared
        // as 0.
        return (activeUntilMillisec == null || activeUntilMillisec != 0L)
                && willRenew
                && isEntitlementActive
                && time <= (activeUntilMillisec ?: 0L)
    }

    /**
     * Left out of equals and hashCode, but printed first by toString.
     */
    @JvmField
    var primaryKey = 0

    var lastSyncTime: Long = 0

    var accountId: String? = null
    var orderId: String? = null
    var deferDays = 0
    var deferTime: Long = 0

    /*
     * The verified purchase's price data, read under the names of the server's fields: the
     * repository stores the currency code in accountId, the price in micros in lastSyncTime, the
     * period in purchaseToken and the purchase time in timestamp (the table's priceCurrencyCode,
     * priceAmountMicros, period and purchaseTime columns).
     */
    val currency: String? get() = accountId
    val currencyCode: String? get() = accountId
    val priceMicros: Long get() = lastSyncTime
    val price: Double get() = lastSyncTime / 1_000_000.0
    val billingPeriod: String? get() = purchaseToken
    val purchaseTime: Long get() = timestamp

    /** The price in the purchase's currency, as the store shows it (e.g. "$4.99"). */
    val formattedPrice: String
        get() = NumberFormat.getCurrencyInstance().also { format ->
            accountId?.let { format.currency = Currency.getInstance(it) }
        }.format(price)

    /** The entitlement's state now, as [getState] gives it. */
    val purchaseState: Int get() = getState(System.currentTimeMillis())

    /** Set by the purchase flow when the bought offer starts with a paid intro phase; not stored. */
    @Transient
    var isIntroOffer = false

    /**
     * Keep the field set in step with hashCode; adding a field to one without the other lets equal
     * objects hash differently.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is PlaySubscription) return false
        val builder = EqualsBuilder()
        builder.appendBoolean(subAlreadyOwned, o.subAlreadyOwned)
        builder.appendBoolean(isLocalPurchase, o.isLocalPurchase)
        builder.appendLong(timestamp, o.timestamp)
        builder.appendBoolean(isEntitlementActive, o.isEntitlementActive)
        builder.appendBoolean(willRenew, o.willRenew)
        builder.appendBoolean(autoRenewing, o.autoRenewing)
        builder.appendBoolean(isPending, o.isPending)
        builder.appendBoolean(isFreeTrial, o.isFreeTrial)
        builder.appendBoolean(isGracePeriod, o.isGracePeriod)
        builder.appendBoolean(isAccountHold, o.isAccountHold)
        builder.appendLong(lastSyncTime, o.lastSyncTime)
        builder.appendInt(deferDays, o.deferDays)
        builder.appendLong(deferTime, o.deferTime)
        builder.appendObject(subscriptionStatusJson, o.subscriptionStatusJson)
        builder.appendObject(store, o.store)
        builder.appendObject(sku, o.sku)
        builder.appendObject(regionId, o.regionId)
        builder.appendObject(packageName, o.packageName)
        builder.appendObject(subscriptionTitle, o.subscriptionTitle)
        builder.appendObject(purchaseToken, o.purchaseToken)
        builder.appendObject(productType, o.productType)
        builder.appendObject(activeUntilMillisec, o.activeUntilMillisec)
        builder.appendObject(orderId, o.orderId)
        builder.appendObject(accountId, o.accountId)
        return builder.isEquals
    }

    /**
     * All fields are mutable, so changing one after the object is placed in a hash set or used as
     * a map key leaves it unfindable.
     */
    override fun hashCode(): Int {
        val builder = HashCodeBuilder()
        builder.appendObject(subscriptionStatusJson)
        builder.appendBoolean(subAlreadyOwned)
        builder.appendBoolean(isLocalPurchase)
        builder.appendObject(store)
        builder.appendObject(sku)
        builder.appendObject(regionId)
        builder.appendObject(packageName)
        builder.appendObject(subscriptionTitle)
        builder.appendObject(purchaseToken)
        builder.appendObject(productType)
        builder.appendLong(timestamp)
        builder.appendBoolean(isEntitlementActive)
        builder.appendBoolean(willRenew)
        builder.appendBoolean(autoRenewing)
        builder.appendBoolean(isPending)
        builder.appendObject(activeUntilMillisec)
        builder.appendBoolean(isFreeTrial)
        builder.appendBoolean(isGracePeriod)
        builder.appendBoolean(isAccountHold)
        builder.appendObject(orderId)
        builder.appendLong(lastSyncTime)
        builder.appendObject(accountId)
        builder.appendInt(deferDays)
        builder.appendLong(deferTime)
        return builder.hashCode()
    }

    /**
     * Leaves out purchaseToken, accountId, store, packageName, productType, timestamp,
     * autoRenewing, isPending and lastSyncTime.
     */
    override fun toString(): String {
        return "PlaySubscription{" +
                "primaryKey=" + primaryKey +
                ", subscriptionStatusJson='" + subscriptionStatusJson + '\'' +
                ", subAlreadyOwned=" + subAlreadyOwned +
                ", isLocalPurchase=" + isLocalPurchase +
                ", sku='" + sku + '\'' +
                ", orderId ='" + orderId + '\'' +
                ", subscriptionTitle='" + subscriptionTitle + '\'' +
                ", isEntitlementActive=" + isEntitlementActive +
                ", willRenew=" + willRenew +
                ", activeUntilMillisec=" + activeUntilMillisec +
                ", isFreeTrial=" + isFreeTrial +
                ", isGracePeriod=" + isGracePeriod +
                ", isAccountHold=" + isAccountHold +
                ", deferDays=" + deferDays +
                ", deferTime=" + deferTime +
                ", regionId=" + regionId +
                '}'
    }
}
