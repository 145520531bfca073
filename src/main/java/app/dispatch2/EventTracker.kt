package app.dispatch2

import android.content.Context
import android.util.Log
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AppsFlyerLib
import com.lorlevex.news.server.EpochBaseTrackApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The app's event tracker, built once by AppContainer. Named events (button taps, purchases,
 * sign-ups, the uninstall ping) go to AppsFlyer from the app scope; the subscription trackers
 * send their requests through [api] (the EpochBaseTrackApi service) and keep their flags in
 * [preferences] (AppPreferences).
 */
class EventTracker(
    context: Any?,
    val scope: CoroutineScope?,
    epochBaseTrackApi: Any?,
    sharedPrefs: Any?,
) {
    @JvmField
    val context: Any? = context

    @JvmField
    val api: Any? = epochBaseTrackApi

    @JvmField
    val preferences: Any? = sharedPrefs

    /** Sends one named event with its [values]; an empty or missing name is dropped. */
    @JvmOverloads
    fun logEvent(name: String?, values: Map<String, Any?>? = null) {
        if (name.isNullOrEmpty()) return
        val appContext = context as? Context ?: return
        val send = { AppsFlyerLib.getInstance().logEvent(appContext, name, values?.filterValues { it != null }) }
        if (scope != null) scope.launch { send() } else send()
    }

    /** Sends each name of [names] in order. */
    fun logEvents(names: List<String?>) {
        names.forEach { logEvent(it) }
    }

    fun trackEvent(name: String?) = logEvent(name)

    fun trackEvents(names: List<String?>) = logEvents(names)

    fun track(name: String?) = logEvent(name)

    fun track(names: List<String?>) = logEvents(names)

    /** A subscription bought: its price ([price] in the currency's units) and when it was bought. */
    fun trackPurchase(name: String?, productId: String?, orderId: String?, currency: String?, price: Double, priceMicros: Long, purchaseTime: Long) =
        logEvent(name, purchaseValues(productId, orderId, currency, price, priceMicros) + ("purchase_time" to purchaseTime))

    /** A subscription bought, without its price. */
    fun trackOrder(name: String?, productId: String?, orderId: String?) = logEvent(name, purchaseValues(productId, orderId))

    /** Who subscribed, to which product, from which article. */
    fun trackSubscriber(userId: String?, accountId: String?, orderId: String?, productId: String?, postType: Int, articleId: String?) =
        logEvent(
            "subscriber",
            purchaseValues(productId, orderId) + mapOf(
                AFInAppEventParameterName.CUSTOMER_USER_ID to userId,
                "account_id" to accountId,
                "post_type" to postType,
                "article_id" to articleId,
            ),
        )

    fun logPurchaseEventWithPrice(name: String?, productId: String?, purchaseToken: String?, currency: String?, price: Double, priceMicros: Long, billingPeriod: String?) =
        logEvent(name, purchaseValues(productId, purchaseToken, currency, price, priceMicros) + ("billing_period" to billingPeriod))

    fun logPurchaseEvent(name: String?, productId: String?, purchaseToken: String?) = trackOrder(name, productId, purchaseToken)

    fun logSubscriptionComplete(userId: String?, accountId: String?, purchaseToken: String?, productId: String?, postType: Int, articleId: String?) =
        trackSubscriber(userId, accountId, purchaseToken, productId, postType, articleId)

    /** A trial or intro-offer purchase: the product, its price as shown and the purchase's state. */
    fun logSubscriptionPurchase(sku: String?, productId: String?, currency: String?, formattedPrice: String?, orderId: String?, priceMicros: Long, purchaseState: Int) =
        logEvent(
            "subscription_purchase",
            purchaseValues(productId, orderId, currency, priceMicros / 1_000_000.0, priceMicros) + mapOf(
                AFInAppEventParameterName.CONTENT_TYPE to sku,
                AFInAppEventParameterName.PRICE to formattedPrice,
                "purchase_state" to purchaseState,
            ),
        )

    private fun purchaseValues(productId: String?, orderId: String?, currency: String? = null, price: Double? = null, priceMicros: Long? = null) =
        mapOf(
            AFInAppEventParameterName.CONTENT_ID to productId,
            AFInAppEventParameterName.ORDER_ID to orderId,
            AFInAppEventParameterName.CURRENCY to currency,
            AFInAppEventParameterName.REVENUE to price,
            "price_micros" to priceMicros,
        )

    /** A product event of a purchase: its product and order. */
    fun trackProductEvent(name: String?, productId: String?, orderId: String?) = trackOrder(name, productId, orderId)

    /** A subscription bought: its product, order, account, title, sync time and token. */
    fun trackSubscription(
        name: String?, productId: String?, orderId: String?, accountId: String?,
        title: String?, lastSyncTime: Long?, purchaseToken: String?,
    ) = logEvent(
        name,
        purchaseValues(productId, orderId) + mapOf(
            AFInAppEventParameterName.CUSTOMER_USER_ID to accountId, AFInAppEventParameterName.CONTENT to title,
            "last_sync_time" to lastSyncTime, "purchase_token" to purchaseToken,
        ),
    )

    fun trackSimpleEvent(name: String?) = logEvent(name)

    /**
     * Reports a completed subscription to the tracking service ([api]): with the article it was
     * bought from ([postType] 1) or the video (2), else the order alone. A failed request is
     * logged and dropped.
     */
    fun trackAccountSync(deviceId: String?, email: String?, orderId: String?, productId: String?, postType: Int, postId: String?) {
        val service = api as? EpochBaseTrackApi ?: return
        (scope ?: return).launch(Dispatchers.IO) {
            try {
                val time = System.currentTimeMillis()
                when (postType) {
                    1 -> service.sendTrackingSubscriptionArticle(TRACKING_ID, SITE_ID, APP_ID, deviceId, email ?: "", SUBSCRIPTION_EVENT, time, orderId, productId, postId)
                    2 -> service.sendTrackingSubscriptionVideo(TRACKING_ID, SITE_ID, APP_ID, deviceId, email, SUBSCRIPTION_EVENT, time, orderId, productId, postId)
                    else -> service.sendTrackingSubscription(TRACKING_ID, SITE_ID, APP_ID, deviceId, email, SUBSCRIPTION_EVENT, time, orderId, productId)
                }.execute()
            } catch (e: Exception) {
                Log.w("EventTracker", "subscription tracking failed", e)
            }
        }
    }

    private companion object {
        // The ids of the app's subscription requests to the tracking service.
        const val TRACKING_ID = "YOUR_MEASUREMENT_ID"
        const val SITE_ID = "www.news.example"
        const val APP_ID = "com.example.news"
        const val SUBSCRIPTION_EVENT = "android_app_subscription"
    }
}
