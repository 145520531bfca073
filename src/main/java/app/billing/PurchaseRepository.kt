/*
 * Sends Play purchases to the subscription backend. A single instance from getInstance gathers its
 * collaborators from the app containers and, on creation, starts a refresher that watches user
 * state and purchase updates. setUser supplies the account, user id and device id. It then either
 * launches verification for pinned accounts or uploads the current purchases, and schedules a
 * delayed subscription check. Each upload turns every product of every purchase into one
 * verifySubscription call.
 */
package app.billing

import app.analytics.PageTrackingAttributes
import app.container.AppContainer
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.model.ArticleState
import app.player.ResultCallback2
import app.repository.AuthRepository
import app.repository.PlaySubsRepository
import com.android.billingclient.api.Purchase
import com.lorlevex.news.billing.BillingClientLifecycle
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PurchaseRepository {
    val billingLifecycle: BillingClientLifecycle
    val subsRepository: PlaySubsRepository
    val dataStore : AuthRepository
    val dispatcher : CoroutineDispatcher
    val scope : CoroutineScope

    /**
     * Written by the kind 0 PurchaseCollector from the user state. While it is null, purchase
     * updates are not uploaded and setUser uses its fixed fallback address.
     */
    var redirectUrl : String? = null
    /**
     * These three are lateinit, so any read before setUser throws
     * UninitializedPropertyAccessException. That includes an upload by the purchase collector
     * started in init.
     */
    lateinit var account: ArticleState
    lateinit var userId: String
    lateinit var deviceId: String

    /** The signed-in account, its user id and its Google Play subscriptions, as a promo link's offer request reads them (DispatchRunnable kind 2). */
    fun account() = account
    fun userId() = userId
    val subscriptionCache get() = subsRepository

    init {
        subsRepository = AppContainer.appHelper.getInstance().userAccountRepository
        billingLifecycle = AppContainer.appHelper.getInstance().billingClientLifecycle
        dataStore = AuthRepository.helper.getInstance()
        dispatcher = DefaultLevelHolder.defaultLevel
        scope = DefaultCacheHolder.defaultCache
        // Refresh with kind 0 keeps collecting, so it is launched in its own coroutine rather than
        // awaited.
        scope.launch(dispatcher) {
            SubscriptionRefresher(this@PurchaseRepository, 0).refresh()
        }
    }

    /**
     * One verifySubscription per product per purchase: two purchases with one and two products
     * make three calls. All of them share the same page attributes and the current redirectUrl.
     */
    fun sendPurchases(purchaseList: List<Purchase>, pageTrackingAttributes: PageTrackingAttributes) {
        for (purchase in purchaseList) {
            for (productSku in purchase.products) {
                val purchaseToken = purchase.purchaseToken
                subsRepository.verifySubscription(
                    account = account,
                    fcmToken = deviceId,
                    sku = productSku,
                    timeInMills = purchase.purchaseTime,
                    purchaseToken = purchaseToken,
                    redirectUrl = redirectUrl,
                    pageTrackingAttributes = pageTrackingAttributes
                )
            }
        }
    }

    fun sendPurchasesTracked(purchaseList: List<Purchase>, pageTrackingAttributes: PageTrackingAttributes) {
        sendPurchases(purchaseList, pageTrackingAttributes)
    }

    fun setUser(userId: String, deviceId: String, currentAccount: ArticleState) {
        // Fields are set first because both branches and the refresher read them.
        this.account = currentAccount
        this.userId = userId
        this.deviceId = deviceId
        // Pinned accounts are verified by account url instead of uploading purchases. Other
        // accounts upload the lifecycle's current purchases, or nothing when that list is null.
        if (this.account.isPinned) {
            subsRepository.launchVerification(
                user = this@PurchaseRepository.account.url,
                fcmToken = userId,
                block = ResultCallback2(
                    this@PurchaseRepository,
                    23
                )
            )
        } else {
            sendPurchasesForAccount(billingLifecycle.purchases.value, this.account, redirectUrl ?: "www.publisher.example")
        }
        // Each setUser call starts its own delayed check.
        scope.launch(dispatcher) {
            SubscriptionRefresher(this@PurchaseRepository, 1).refresh()
        }
    }

    companion object {
        @Volatile
        private var instance: PurchaseRepository? = null

        /** The one repository, made on first use; the second read under the lock keeps it one. */
        fun getInstance(): PurchaseRepository =
            instance ?: synchronized(this) {
                instance ?: PurchaseRepository().also { instance = it }
            }

        val TAG: String = PurchaseRepository::class.java.name
    }

    /**
     * Like sendPurchases, but for a given account and redirect address, with a fresh
     * PageTrackingAttributes per call; a null list sends nothing.
     */
    fun sendPurchasesForAccount(purchases: List<Purchase>?, account: ArticleState, redirectUrl: String) {
        purchases?.let {
            for (purchase in it){
                for (productSku in purchase.products) {
                    val purchaseToken = purchase.purchaseToken
                    val pageTrackingAttributes = PageTrackingAttributes()
                    subsRepository.verifySubscription(
                        account = account,
                        fcmToken = deviceId,
                        sku = productSku,
                        timeInMills = purchase.purchaseTime,
                        purchaseToken = purchaseToken,
                        redirectUrl = redirectUrl,
                        pageTrackingAttributes = pageTrackingAttributes
                    )
                }
            }
        }
    }
}
