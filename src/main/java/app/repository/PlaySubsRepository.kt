/*
 * Keeps a live view of the user's store subscriptions and talks to the subscription server. In
 * init, rows of the play_subscriptions table and the billing client's active purchases are
 * combined into subscriptionsFlow. getMatchingSubs and mergeSubscriptions read that flow's current
 * value as a snapshot. verifySubscription posts a purchase to the server with a callback, and
 * launchVerification starts a fetch for a signed-in user. The companion helpers turn server
 * responses into PlaySubscription or Subscription objects and mark entitlements that match a
 * purchase on this device.
 */
package app.repository

import androidx.lifecycle.asFlow
import app.analytics.PageTrackingAttributes
import app.analytics.SuspendTaskLambda
import app.article.SubscriptionCombineLambda
import com.lorlevex.news.billing.BillingClientLifecycle
import app.bridge3.DatabaseQueryFunction
import androidx.room.coroutines.createFlow
import app.dispatch.ActionLambda
import app.dispatch2.EventTracker
import app.helpers.CommonUtils
import util.Logger2
import app.model.ArticleState
import app.model.PlaySubscription
import app.model.Subscription
import app.ui2.DispatchFunction2
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.server.SubsAPI
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyRequest
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyResponse
import com.lorlevex.news.server.json.subs.WebSubscriptionResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pwe.PweApi

class PlaySubsRepository(
    val sourceName: String?,
    val scope: CoroutineScope,
    val postDatabase: PostDatabase,
    val subsApi: SubsAPI,
    val pipaClient: PweApi,
    val billingClientLifecycle: BillingClientLifecycle,
    val myEvent: EventTracker,
    val trackingRepository: d_2,
) {
    var lastRefresh: Long = 0
    /**
     * Starts as an empty list and is replaced in init by a shared state flow, whose value
     * mergeSubscriptions and the billing callers read.
     */
    var subscriptionsFlow: StateFlow<Any?> = MutableStateFlow(emptyList<Any>())
    val started = AtomicBoolean(false)
    /** Whether full access is held; the home screen clears it when the store reports no subscription. */
    val hasFullAccess = AtomicBoolean(false)

    companion object {
        // Maps a verify response onto a PlaySubscription; the repository argument is not read.
        // When the response carries a subscription, its fields are copied, and regionId is kept
        // only if the caller sent a non-empty region id. Otherwise the entry is built from the
        // caller's sku, purchase token and validation time, is not entitled, and ends before the
        // moment of the call.
        fun buildSubscription(
            repository: PlaySubsRepository,
            verifyResponse: PlaySubscriptionVerifyResponse,
            purchaseToken: String,
            regionIdSent: String,
            sku: String?,
            validationTime: Long,
        ): PlaySubscription {
            if (verifyResponse.subscription != null) {
                val playSubscription = PlaySubscription()
                playSubscription.store = "google"
                playSubscription.regionId = null
                playSubscription.packageName = verifyResponse.subscription.packageName
                playSubscription.sku = verifyResponse.subscription.subscriptionId
                playSubscription.subscriptionTitle = verifyResponse.subscription.subscriptionTitle
                playSubscription.purchaseToken = verifyResponse.subscription.period
                playSubscription.isEntitlementActive = verifyResponse.subscription.isEntitlementActive
                playSubscription.willRenew = verifyResponse.subscription.willRenew
                playSubscription.activeUntilMillisec = verifyResponse.subscription.activeUntilMillisec
                playSubscription.autoRenewing = verifyResponse.subscription.isExpired
                playSubscription.isPending = verifyResponse.subscription.isCancelled
                playSubscription.isFreeTrial = verifyResponse.subscription.isFreeTrials
                playSubscription.isGracePeriod = verifyResponse.subscription.isGracePeriod
                playSubscription.isAccountHold = verifyResponse.subscription.isAccountHold
                playSubscription.productType = purchaseToken
                playSubscription.timestamp = verifyResponse.subscription.purchaseTime
                playSubscription.orderId = verifyResponse.subscription.orderId
                playSubscription.accountId = verifyResponse.subscription.priceCurrencyCode
                playSubscription.lastSyncTime = verifyResponse.subscription.priceAmountMicros
                playSubscription.deferDays = verifyResponse.subscription.deferDays
                playSubscription.deferTime = verifyResponse.subscription.deferTime
                // An empty regionIdSent leaves regionId null, as set above, even when the server
                // returned one.
                if (regionIdSent.length == 0) {
                    return playSubscription
                }
                playSubscription.regionId = verifyResponse.subscription.regionId
                return playSubscription
            }
            // No subscription in the response: build an already expired entry
            val playSubscription = PlaySubscription()
            playSubscription.store = "google"
            playSubscription.sku = sku
            playSubscription.productType = purchaseToken
            playSubscription.timestamp = validationTime
            playSubscription.activeUntilMillisec = 0L
            playSubscription.autoRenewing = false
            playSubscription.isPending = false
            playSubscription.isFreeTrial = false
            playSubscription.isGracePeriod = false
            playSubscription.isAccountHold = false
            playSubscription.regionId = null
            playSubscription.isEntitlementActive = false
            playSubscription.willRenew = true
            // Overrides the 0 set above by placing the end a fixed offset before now. autoRenewing
            // and isPending likewise end up true, because the last assignments win.
            playSubscription.activeUntilMillisec = System.currentTimeMillis() - 86400000L
            playSubscription.autoRenewing = true
            playSubscription.isPending = true
            playSubscription.isFreeTrial = false
            playSubscription.isGracePeriod = false
            playSubscription.isAccountHold = false
            return playSubscription
        }

        // Builds one Subscription for each key whose value is a non-empty map, reading only that
        // map's first entry. Null or empty maps and null entries are skipped, and output order
        // follows the outer map's key iteration. The key is stored as previousPlan and the entry's
        // period as nextPlan. Keys are cast to String, so a non-string key fails at the cast.
        fun buildSubscriptionList(repository: PlaySubsRepository, subscriptionMap: Map<*, *>): ArrayList<Subscription> {
            val outputList = ArrayList<Subscription>()
            val keySet: Set<String> = subscriptionMap.keys as Set<String>
            val keys: Iterator<String> = keySet.iterator()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val webSubscriptionResponseMap = subscriptionMap[key] as Map<*, *>?
                if (webSubscriptionResponseMap != null && !webSubscriptionResponseMap.isEmpty()) {
                    val subsData: WebSubscriptionResponse.SubsData? =
                        webSubscriptionResponseMap.entries.iterator().next().value as WebSubscriptionResponse.SubsData?
                    if (subsData != null) {
                        // Writes the trimmed dates back into the response object, so the caller's
                        // map changes as well as the new Subscription.
                        subsData.currentTermStart = trimUtcSuffix(subsData.currentTermStart)
                        subsData.currentTermEnd = trimUtcSuffix(subsData.currentTermEnd)
                        val subscription = Subscription()
                        subscription.currentTermEnd = subsData.currentTermEnd
                        subscription.currentTermStart = subsData.currentTermStart
                        subscription.planName = subsData.planName
                        subscription.subsStatus = subsData.subsStatus
                        subscription.subsType = subsData.subsType
                        subscription.nextPlan = subsData.getPeriod()
                        subscription.previousPlan = key
                        outputList.add(subscription)
                    }
                }
            }
            return outputList
        }

        fun notifyCallback(listener: Listener?, o: Any?) {
            // Reports event code 0 with the payload; a null listener makes this a no-op.
            listener?.onEvent(0, o)
        }

        fun trimUtcSuffix(s: String): String {
            // Cuts at the first UTC and trims spaces, so "10:30 UTC+1" gives "10:30". A string
            // without UTC comes back unchanged.
            val utcIndex = s.indexOf("UTC")
            return if (utcIndex <= -1) s else s.substring(0, utcIndex).trim()
        }

        /**
         * Marks each entitlement as a local purchase when a matching active purchase exists.
         * Returns true if any entitlement changed.
         */
        fun syncPurchaseState(
            entitlements: List<PlaySubscription>?,
            activePurchases: List<Purchase>?,
        ): Boolean {
            // A null list reports no change. An empty list also returns false, because the loop
            // never runs.
            if (entitlements == null) {
                return false
            }
            var changed = false
            for (entitlement in entitlements) {
                var productToken: String?
                val sku = entitlement.sku
                // Takes the first active purchase accepted by the sku-based predicate. With no
                // purchases or no sku, the entitlement counts as not local.
                val matchingPurchase: Purchase? = if (activePurchases != null && sku != null) {
                    activePurchases.stream()
                        .filter { ActionLambda(sku, 21).invoke(it) as Boolean }
                        .findFirst().orElse(null)
                } else {
                    null
                }
                val isActive = matchingPurchase != null
                if (matchingPurchase == null) {
                    productToken = entitlement.productType
                } else {
                    // A matching purchase supplies its token, falling back to the stored
                    // productType when the purchase has none.
                    productToken = (matchingPurchase.purchaseToken)
                    if (productToken == null) {
                        productToken = entitlement.productType
                    }
                }
                // Only a flip of isLocalPurchase rewrites productType, so an entitlement already
                // in the right state keeps its old token. For example, a stored false with a
                // matching purchase becomes true, takes the purchase token and makes the method
                // return true.
                if (entitlement.isLocalPurchase != isActive) {
                    entitlement.isLocalPurchase = isActive
                    entitlement.productType = productToken
                    changed = true
                }
            }
            return changed
        }
    }

    /**
     * Room's flow re-runs the query whenever play_subscriptions changes. combine emits only after
     * both this flow and the purchases LiveData have produced a value, then again on each change
     * of either.
     */
    init {
        // Stored subscriptions combined with the active purchases
        val subscriptionRows = createFlow(
            postDatabase.epochSubscriptionDao().db,
            false,
            arrayOf("play_subscriptions"),
            DatabaseQueryFunction(0)
        )
        val purchases = billingClientLifecycle.purchases.asFlow()
        val combiner = SubscriptionCombineLambda(1, this, null)
        // Eagerly starts collecting in scope at construction, so the empty list stays the value
        // until the first combined result arrives.
        this.subscriptionsFlow = combine(subscriptionRows, purchases, combiner).stateIn(
            scope,
            SharingStarted.Eagerly,
            emptyList<Any>()
        )
    }

    /**
     * A null or empty user token skips the fetch and reports 0 to the block at once. Otherwise
     * PlaySubsFetchCoroutine runs on the IO dispatcher in scope and receives the block.
     */
    /** The stored Play subscriptions combined with the active purchases, which the paywall rules check. */
    @Suppress("UNCHECKED_CAST")
    fun getMatchingSubs(): List<PlaySubscription> = subscriptionsFlow.value as List<PlaySubscription>? ?: emptyList()
    /**
     * Same snapshot as getMatchingSubs; a null flow value becomes an empty list.
     */
    fun subscriptions() = getMatchingSubs()

    /**
     * A null fcmToken is passed on as an empty string. The method returns before any fetch work is
     * done.
     */
    fun launchVerification(user: String?, fcmToken: String?, block: Listener?) {
        if (user != null && user.length != 0) {
            this.scope.launch(Dispatchers.IO) {
                PlaySubsFetchCoroutine(user, this@PlaySubsRepository, fcmToken.orEmpty(), block).fetch()
            }
        } else {
            notifyCallback(block, 0)
        }
    }

    /**
     * Builds the list handed to the IO task. It starts with the given entitlements, whose
     * local-purchase flags are synced in place when purchase data exists. Then come stored rows
     * that are owned, marked local and matched by an active purchase's first sku and token, but
     * that have no entitlement with the same sku. Both sources are read as current snapshots, so
     * anything not yet loaded is simply absent.
     */
    fun mergeSubscriptions(entitlements: List<PlaySubscription>?, onComplete: Function0<*>) {
        val subscriptionsFromDb = this.subscriptionsFlow.value as List<PlaySubscription>?
        val activePurchaseList = billingClientLifecycle.purchases.value as List<Purchase>?
        val outputList = ArrayList<PlaySubscription>()
        if (activePurchaseList != null) {
            syncPurchaseState(entitlements, activePurchaseList)
        }
        entitlements?.let { outputList.addAll(it) }

        if (activePurchaseList != null && subscriptionsFromDb != null) {
            for (stored in subscriptionsFromDb) {
                if (stored.subAlreadyOwned && stored.isLocalPurchase) {
                    for (purchase: Purchase in activePurchaseList) {
                        val purchaseSkus = purchase.skus
                        var matchingSubs: Boolean
                        // Only the first sku of each purchase is compared, so each purchase must
                        // list at least one sku. A stored row is appended once for every active
                        // purchase that matches it.
                        if (purchaseSkus[0] == stored.sku && purchase.purchaseToken == stored.productType) {
                            matchingSubs = false
                            if (entitlements != null) {
                                for (entitlement in entitlements) {
                                    if (entitlement.sku == stored.sku) {
                                        matchingSubs = true
                                    }
                                }
                            }
                            if (!matchingSubs) {
                                outputList.add(stored as PlaySubscription)
                            }
                        }
                    }
                }
            }
        }
        // The merged list and onComplete go to a task on the IO dispatcher, so this method returns
        // before that work runs.
        scope.launch(Dispatchers.IO) {
            SuspendTaskLambda(this@PlaySubsRepository, outputList, onComplete, 5).invoke(this)
        }
    }

    /**
     * Sends a purchase to the server for verification and returns at once.
     * VerifySubscriptionCallback receives the result along with the purchase token, auth header,
     * sku, time and a follow-up function that holds the page tracking attributes.
     */
    fun verifySubscription(
        account: ArticleState,
        fcmToken: String,
        sku: String,
        timeInMills: Long,
        purchaseToken: String,
        redirectUrl: String?,
        pageTrackingAttributes: PageTrackingAttributes
    ) {
        val onPagedSuccess = DispatchFunction2(
            12,
            this,
            pageTrackingAttributes
        )
        val accountToken: String? = account.url
        val token: String
        // account.url serves as the bearer credential, so "abc" becomes "Bearer abc". A null or
        // empty value sends an empty header.
        token = if (accountToken != null && accountToken.length != 0)
            "Bearer $accountToken" else
            ""
        val request = PlaySubscriptionVerifyRequest(
            "www.newsportal.example",
            sourceName,
            redirectUrl,
            fcmToken,
            sku,
            timeInMills,
            purchaseToken
        )
        // enqueue runs the call asynchronously, so the debug log below is written before any
        // response arrives.
        subsApi.verifyGoogleSubscription(token, request)
            .enqueue(
                VerifySubscriptionCallback(
                    this,
                    purchaseToken,
                    token,
                    sku,
                    timeInMills,
                    onPagedSuccess
                )
            )
        // A non-empty token is masked as ***, while a null or empty one is logged as it is.
        val loggedToken: String? = if (accountToken.isNullOrEmpty()) accountToken else "***"
        Logger2.debug(
            "PlaySubsRepository",
            CommonUtils.formatArgs(
                arrayOf<Any?>(loggedToken, Gson().toJson(request)),
                2, "verifyGoogleSubscription() token: %s  %s ", "format(...)"
            )
        )
    }
}
