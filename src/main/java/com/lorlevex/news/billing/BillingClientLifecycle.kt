/*
 * Connects to Play Billing when its lifecycle owner is created, and exposes product details, sku
 * states and purchases through LiveData holders for observers to read. onCreate builds the client
 * with this object as the purchases listener and starts the connection. A setup result of 0 in
 * onBillingSetupFinished queries subscription details, which onProductDetailsResponse spreads into
 * the per-sku holders and productDetailsMap. It also queries existing subscription purchases,
 * which reach processPurchases through onQueryPurchasesResponse. Purchases made through
 * launchBillingFlow2 return through onPurchasesUpdated into the same processPurchases, which sets
 * sku states and consumes or acknowledges. A sku needs holders from registerSkus before its
 * details, state or launch can work, and onDestroy closes the connection.
 */
package com.lorlevex.news.billing

import android.content.Context
import android.os.SystemClock
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.g_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.lorlevex.news.BillingProducts
import common.TELog
import common.UpgradePurchasesListener
import java.util.Collections
import livedata.StateLiveData
import sku.InAppPurchasesListener
import sku.PurchaseResponseListener
import sku.SkuState

/**
 * This Lifecycle object handles connecting to BillingClient and Billing operations.
 *
 * BillingClientLifecycle contains LiveData for the following:
 *   SKUs with details.
 *   Purchases: Check, record, and consume purchases.
 */
class BillingClientLifecycle constructor(private val context: Context?) : DefaultLifecycleObserver,
    PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * Null until onCreate builds it; querySubscriptionProductDetails and queryPurchases return at
     * once while it is null, and the other paths skip their Play calls.
     */
    var billingClient: BillingClient? = null
    /**
     * One details holder per registered sku: onProductDetailsResponse posts into it by product id,
     * and launchBillingFlow2 reads its current value, so a sku must be registered before either.
     */
    val skuDetailsLiveDataMap = HashMap<String, StateLiveData<ProductDetails>>()

    // Store the state of a sku.
    val skuStateMap = HashMap<String, MutableLiveData<SkuState?>>()

    // Send if there is a purchase in progress.
    val purchaseInProgress = MutableLiveData<Boolean>()

    // Consumable SKU
    val consumableSkus = HashSet<String>()

    // Purchases that have already been sent for consumption.
    val processedPurchases = HashSet<Purchase>()

    /**
     * Receives the whole purchase list from processPurchases, either on the acknowledgment path or
     * when a changed list arrives while this still has no value.
     */
    val purchases = StateLiveData<List<Purchase>?>(0)

    /**
     * The list that processPurchases compares each new list against; it is posted at the same
     * points as purchases.
     */
    val purchaseHistory = MutableLiveData<List<Purchase>?>()

    /**
     * Replaced as a whole on each successful details response; a response code of 2 resets it to
     * an empty map.
     */
    val productDetailsMap = MutableLiveData<Map<String, ProductDetails>>(Collections.emptyMap())

    // Time of the last successful product details query.
    var lastProductDetailsTime: Long = -DETAILS_MAX_AGE_MILLISECONDS

    // In-app SKUs.
    val inAppSkus = ArrayList<String>()

    // Subscription SKUs.
    val subscriptionSkus = ArrayList<String>()

    val allSkus = StateLiveData<List<String>>(0)

    val skuDetailsUpdates = StateLiveData<Map<String, StateLiveData<ProductDetails>>>(0)
    /**
     * Holds exactly one sku after each launchBillingFlow2 call: the one being bought.
     */
    val selectedSkus = HashSet<String>()

    // Response code of the last purchase update.
    val purchaseResponseCode = StateLiveData<Int>(0)

    /**
     * launchBillingFlow2 sets this to null at the start of every launch.
     */
    var pendingSku: String? = null

    // The plan that the latest launched purchase replaces (an upgrade's old SKU); empty for a new one.
    var accountId = ""

    // What BillingViewModel registers for the sku being bought: its page attributes and return action.
    val purchaseCallbacks = HashMap<String, Any>()

    /**
     * Listed as an in-app sku so that onCreate creates its state and details holders;
     * onPurchasesUpdated queries in-app purchases for the same id.
     */
    init {
        inAppSkus.add("google.donation.10dollar")
    }

    /** Create BillingClient and start the connection. */
    override fun onCreate(owner: LifecycleOwner) {
        TELog.log("BillingLifecycle", "ON_CREATE")
        // Throws IllegalArgumentException when the object was constructed with a null context.
        val context = context ?: throw IllegalArgumentException("Please provide a valid Context.")
        // The client reports purchase results to onPurchasesUpdated and accepts pending purchases
        // for one-time products.
        billingClient = BillingClient.newBuilder(context).setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()

        // Start connection if not ready yet.
        if (!billingClient!!.isReady) {
            TELog.log("BillingLifecycle", "BillingClient: Start connection...")
            // The connection result arrives later in onBillingSetupFinished; no query is sent
            // until it reports code 0.
            billingClient!!.startConnection(this)
        }

        // Creates holders for the donation sku and any subscription skus already listed, so state
        // and details lookups for them succeed.
        registerSkus(inAppSkus)
        registerSkus(subscriptionSkus)
        // Starts at false, so observers see no purchase in progress until a launch returns 0.
        purchaseInProgress.setValue(false)
    }

    /** Create the state and details holders for the given SKUs. */
    fun registerSkus(listSkus: ArrayList<String>) {
        // Registering a sku again replaces both of its holders, so later posts reach only the new
        // instances; querySubscriptionProductDetails re-registers every sku it queries.
        for (sku in listSkus) {
            skuStateMap[sku] = MutableLiveData<SkuState?>()
            skuDetailsLiveDataMap[sku] = StateLiveData<ProductDetails>(this)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        TELog.log("BillingLifecycle", "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // Any non-zero setup result is only logged; no details or purchases are queried for it.
        if (billingResult.responseCode == 0) {
            // The billing client is ready. You can query purchases here.
            val subscriptionProducts = BillingProducts.subscriptionSkus
            // Details are queried only when the subscription list is non-empty; purchases are
            // queried either way.
            if (subscriptionProducts.isNotEmpty()) {
                this.querySubscriptionProductDetails(subscriptionProducts)
            }
            this.queryPurchases()
        }
    }
    /** Called by BillingClient when the connection to the billing service is lost. */
    override fun onBillingServiceDisconnected() {
        TELog.log("BillingLifecycle", "onBillingServiceDisconnected")
    }

    /** Destroy Billing connection.  */
    override fun onDestroy(owner: LifecycleOwner) {
        TELog.log("BillingLifecycle", "ON_DESTROY")
        // endConnection is called only while the client is ready; a client that never connected is
        // left as it is.
        if (null != billingClient && billingClient!!.isReady
        ) {
            TELog.log(
                "BillingLifecycle",
                "BillingClient can only be used once -- closing connection"
            )
            billingClient!!.endConnection()
        }
    }

    /** Launch billing purchase. **/
    fun launchBillingFlow2(activity: FragmentActivity, sku: String, vararg oldSkus: String) {
        // Each launch resets the per-purchase fields: selectedSkus ends holding only sku, and
        // accountId takes the first old sku, or empty when none is given. For example,
        // launchBillingFlow2(a, "pro", "basic") leaves accountId = "basic".
        pendingSku = null
        selectedSkus.clear()
        selectedSkus.add(sku)
        accountId = oldSkus.firstOrNull() ?: ""

        // The !! throws for a sku that never went through registerSkus; a registered sku whose
        // details have not arrived gives null, and the launch ends with a log only.
        val skuData = skuDetailsLiveDataMap[sku]!!.value
        val billingClient = billingClient
        if (skuData == null || billingClient == null) {
            Log.e("BillingLifecycle", String.format("launchBillingFlow() end %s ",skuData == null))
        } else {
            // With old skus, the current subscriptions are fetched first and handed to
            // UpgradePurchasesListener together with the old skus, the details and the activity.
            if (oldSkus.isNotEmpty()) {
                // This is an upgrade/downgrade.
                TELog.log("BillingLifecycle", String.format("launchBillingFlow() upgrade: %d ", oldSkus.size))
                val paramsBuilder = QueryPurchasesParams.newBuilder()
                paramsBuilder.setProductType("subs")
                billingClient.queryPurchasesAsync(paramsBuilder.build(),
                    UpgradePurchasesListener(this, oldSkus, skuData, activity))
            } else {
                // Products with one-time offer details are bought directly; details without them
                // take the subscription branch below.
                skuData.oneTimePurchaseOfferDetails?.let {
                    TELog.log("BillingLifecycle", String.format("launchBillingFlow() try Purchase InApp Product: %s ", sku))
                    val donation = BillingFlowParams.ProductDetailsParams.newBuilder()
                    donation.setProductDetails(skuData)
                    val productDetailsParamsList = ImmutableList.of(donation.build())

                    val billingParamsBuilder = BillingFlowParams.newBuilder()
                    billingParamsBuilder.setProductDetailsParamsList(ArrayList(productDetailsParamsList))
                    val billingParams = billingParamsBuilder.build()
                    val billResult = billingClient.launchBillingFlow(activity, billingParams)
                    // Only a launch result of 0 marks a purchase in progress; onPurchasesUpdated
                    // clears the flag again for any result.
                    when (billResult.responseCode) {
                        0 -> {
                            purchaseInProgress.postValue(true)
                        }
                        else -> {
                            TELog.log("BillingLifecycle", String.format("launchBillingFlow() try Purchase InApp Product: %s,  Billing failed: %s ", sku, billResult.debugMessage))
                        }
                    }
                } ?: run {
                    // A subscription without old skus still fetches the current subscriptions, and
                    // g_2 receives them with sku, the details and the activity.
                    val paramsBuilder = QueryPurchasesParams.newBuilder()
                    paramsBuilder.setProductType("subs")
                    billingClient.queryPurchasesAsync(paramsBuilder.build(),
                        g_2(this, sku, skuData, activity))
                }
            }
        }
    }

    /**
     * Sends a purchase for consumption, once per purchase.
     */
    fun consumePurchase(purchase: Purchase) {
        // The purchase is recorded before the client check, so a call made while billingClient is
        // null still counts as the one attempt, and later calls return here.
        if (processedPurchases.contains(purchase)) { return }
        processedPurchases += purchase
        val client = billingClient
        if (client != null) {
            val purchaseToken = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
            val consumeParams = ConsumeParams.newBuilder()
            consumeParams.setPurchaseToken(purchaseToken)
            // PurchaseResponseListener receives the consume result for this purchase.
            client.consumeAsync(consumeParams.build(), PurchaseResponseListener(this, purchase))
        }
    }

    /**
     * Process purchases;
     * update the SKU states, consume consumables and
     * acknowledge the purchase if not previously acknowledged.
     * Publish the purchase list when it has changed.
     */
    fun processPurchases(purchasesList: List<Purchase>?) {
        // Only skus that have a state holder are collected; unknown ones are logged and skipped.
        val purchasedSkus = HashSet<String>()
        if (null != purchasesList) {
            TELog.log("BillingLifecycle", "processPurchases: ${purchasesList.size} purchase(s)")
            for (purchase in purchasesList) {
                // Record all purchased skus described in a particular purchase.
                for (sku in purchase.products) {
                    if (null != skuStateMap[sku]) {
                        purchasedSkus.add(sku)
                    } else {
                        TELog.log(
                            "BillingLifecycle",
                            "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console."
                        )
                    }
                }

                // A purchaseState of 4 is pending (2); any other value counts as purchased (1).
                val purchasePaymentState = purchase.purchaseState
                // Only state 1 leads to consumption or acknowledgment; every other state just
                // updates the sku states.
                when (purchasePaymentState) {
                    1 -> {
                        // Update all purchased SKUs' state
                        updatePurchaseSkuStates(purchase)

                        // Check purchase type. If consumables, consume the purchase.
                        var isConsumable = false
                        // The flag turns true at each consumable product, and a non-consumable
                        // seen while it is true sets it back to false and ends the loop. Example:
                        // products [c, n] with only c consumable end false, so the purchase goes
                        // to acknowledgment.
                        for (sku in purchase.products) {
                            if (consumableSkus.contains(sku)) {
                                isConsumable = true
                            } else {
                                if (isConsumable) {
                                    // Purchase cannot contain a mixture of consumable and non-consumable items.
                                    TELog.log("BillingLifecycle", "Purchase cannot contain a mixture of consumable" + "and non-consumable items: ${purchase.products}")
                                    isConsumable = false
                                    break
                                }
                            }
                        }
                        if (isConsumable) {
                            consumePurchase(purchase)
                        } else {
                            // Make sure the purchase is acknowledged for non-consumables
                            if (!purchase.isAcknowledged) {
                                val client = billingClient
                                if (client != null) {
                                    val purchaseToken = purchase.purchaseToken ?: throw IllegalArgumentException("Purchase token must be set")
                                    val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                    acknowledgeParams.setPurchaseToken(purchaseToken)
                                    // The acknowledgment result reaches PurchaseResponseListener
                                    // later, but the whole list is posted right away, and only
                                    // when an unacknowledged purchase exists and the client is
                                    // built.
                                    client.acknowledgePurchase(
                                        acknowledgeParams.build(),
                                        PurchaseResponseListener(this, purchase)
                                    )
                                    // Posted once for each unacknowledged non-consumable purchase,
                                    // so a list with two of them is posted twice.
                                    purchases.postValue(purchasesList)
                                    purchaseHistory.postValue(purchasesList)
                                }
                            }
                        }
                    }
                    else -> {
                        updatePurchaseSkuStates(purchase)
                    }
                }
            }
        } else {
            TELog.log("BillingLifecycle", "processPurchases: with no purchases")
        }

        // postValue takes effect only in a later main-thread pass, so this still reads the list
        // held before this call, even if the acknowledgment path just posted a new one.
        val oldPurchases = purchaseHistory.value
        var purchasesChanged = false
        // Lists count as unchanged when their sorted purchase tokens match. Example: old tokens
        // [t2, t1] and new [t1, t2] sort the same, so nothing is published. A null list against a
        // non-null one counts as changed, and two nulls count as unchanged.
        if (purchasesList != null && oldPurchases != null) {
            val listOldPurchaseTokens = mutableListOf<String>()
            for (row in oldPurchases) {
                listOldPurchaseTokens.add(row.purchaseToken)
            }

            val listPurchaseTokens = mutableListOf<String>()
            for (row in purchasesList) {
                listPurchaseTokens.add(row.purchaseToken)
            }

            Collections.sort(listOldPurchaseTokens)
            Collections.sort(listPurchaseTokens)

            purchasesChanged = listOldPurchaseTokens != listPurchaseTokens
        } else {
            if (!(purchasesList == null && oldPurchases == null)) {
                purchasesChanged = true
            }
        }

        if (!purchasesChanged) {
            TELog.log("BillingLifecycle", "processPurchases: Purchase list has not changed")
            return
        }

        TELog.log("BillingLifecycle", "processPurchases: Purchase list has changed")

        // The list is published here only while purchases has no value yet. Later changes
        // reach it only through the acknowledgment path above.
        if (purchases.value == null) {
            TELog.log("BillingLifecycle", "AAA: go here purchases.postValue")
            purchases.postValue(purchasesList)
            purchaseHistory.postValue(purchasesList)
        }
    }

    /**Update the SKU state of a purchase and its related SKUs (if any) */
    fun updatePurchaseSkuStates(purchase: Purchase) {
        for (sku in purchase.products) {
            val skuState = skuStateMap[sku]
            // Skus without a holder are skipped, so unregistered products in a multi-product
            // purchase do not stop the others from being updated.
            if (null == skuState) {
                TELog.log("BillingLifecycle", "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console.")
                continue
            }
            // A purchaseState of 4 is pending (2); any other value counts as purchased (1).
            val purchaseState = purchase.purchaseState
            // Every registered product of the purchase gets the same state: 0 is unpurchased, 1 is
            // purchased or purchased-and-acknowledged by isAcknowledged, and 2 is pending. Any
            // other value is only logged.
            when (purchaseState) {
                0 -> {
                    skuState.postValue(SkuState.SKU_STATE_UNPURCHASED)
                }
                1 -> {
                    if (purchase.isAcknowledged) {
                        skuState.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    } else {
                        skuState.postValue(SkuState.SKU_STATE_PURCHASED)
                    }
                }
                2 -> {
                    skuState.postValue(SkuState.SKU_STATE_PENDING)
                }
                else -> TELog.log("BillingLifecycle", "Purchase in unknown state: ${purchase.purchaseState}")
            }
        }
    }

    /** Query Google Play Billing for subscription product details. */
    fun querySubscriptionProductDetails(listSkus: ArrayList<String>) {
        // Returns silently before onCreate has built the client, so skus passed at that point are
        // not registered either.
        if (billingClient == null) {
            return
        }
        TELog.log("BillingLifecycle", "querySubscriptionProductDetails ${listSkus.size}")
        // Registers before querying, so the response finds a holder for each sku.
        registerSkus(listSkus)
        // Each sku becomes one subs product entry. For example, [a, b] yields two entries sent in
        // one query, whose result arrives in onProductDetailsResponse.
        val productList = listSkus.mapTo(ArrayList()) { sku ->
            val productBuilder = QueryProductDetailsParams.Product.newBuilder()
            productBuilder.setProductId(sku)
            productBuilder.setProductType("subs")
            productBuilder.build()
        }
        val paramsBuilder = QueryProductDetailsParams.newBuilder()
        paramsBuilder.setProductList(productList)
        val params = paramsBuilder.build()
        billingClient!!.queryProductDetailsAsync(params, this)
    }

    override fun onProductDetailsResponse(
            billingResult: BillingResult,
            productDetailsList: List<ProductDetails>
        ) {
        //Handle product details response
        // billingResult can be null.
        if (null == billingResult) {
            Log.wtf("BillingLifecycle", "onProductDetailsResponse: null BillingResult")
            return
        }

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        TELog.log("BillingLifecycle", "onProductDetailsResponse: retCode: $responseCode $debugMessage")

        when (responseCode) {
            0 -> {
                //Cache them

                val mapProductDetails = HashMap<String, ProductDetails>()
                // Details for skus without a holder still go into the map, so productDetailsMap
                // can hold ids that skuDetailsLiveDataMap lacks.
                for (dets: ProductDetails in productDetailsList) {
                    val sku = dets.productId
                    val productDetailsLiveData = skuDetailsLiveDataMap[sku]
                    if (productDetailsLiveData != null) {
                        productDetailsLiveData.postValue(dets)
                    } else {
                        TELog.log("BillingLifecycle", "Unknown sku: $sku")
                    }

                    mapProductDetails[sku] = dets
                }

                // The new map replaces the earlier one as a whole, so skus missing from this
                // response drop out of it.
                productDetailsMap.postValue(mapProductDetails)
                TELog.log("BillingLifecycle", "onProductDetailsResponse: count ${mapProductDetails.size}")

            }
            -1,
            4,
            5,
            6 -> {
                TELog.log("BillingLifecycle", "onProductDetailsResponse: $responseCode $debugMessage")
            }
            1 -> {
                TELog.log("BillingLifecycle", "onProductDetailsResponse: $responseCode $debugMessage")
            }
            2 -> {
                // Code 2 clears all cached details in the map; the per-sku holders keep their last
                // values.
                productDetailsMap.postValue(Collections.emptyMap())
            }
            else -> {
                Log.wtf("BillingLifecycle", "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }
        // Success stamps the elapsed-realtime clock; any other code sets the time back to minus
        // one hour (-3,600,000 ms), the same value it starts with.
        if (responseCode == 0) {
            lastProductDetailsTime = SystemClock.elapsedRealtime()
        } else {
            lastProductDetailsTime = -DETAILS_MAX_AGE_MILLISECONDS
        }
    }

    override fun onQueryPurchasesResponse(
            billingResult: BillingResult,
            purchases: List<Purchase>
        ) {
        // The response code is not checked; the list goes to processPurchases as it is.
        processPurchases(purchases)
    }

    /** Query Google Play Billing for existing purchases. */
    fun queryPurchases() {
        if (null == billingClient) {
            return
        }
        // A client that is not ready is only logged; the query below is still sent.
        if (!billingClient!!.isReady) {
            TELog.log(
                "BillingLifecycle",
                "queryPurchases: BillingClient is not ready"
            )
        }

        // Query for Subscription
        TELog.log("BillingLifecycle", "queryPurchases: SUBS")

        // Only subscription purchases are queried here; in-app purchases are queried only after a
        // billing-unavailable update.
        val params = QueryPurchasesParams.newBuilder()
        params.setProductType("subs")

        billingClient!!.queryPurchasesAsync(params.build(), this)
    }

    override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: List<Purchase>?
        ) {
        // billingResult can be null.
        if (null == billingResult) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult")
            return
        }

        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        TELog.log("BillingLifecycle", String.format("onPurchasesUpdated: %d, %s", responseCode, debugMessage))

        // Only code 0 processes purchases; a null list still goes through processPurchases, so its
        // change check can compare it against the previous history.
        when (responseCode) {
            0 -> {
                if (purchases == null) {
                    TELog.log("BillingLifecycle", "onPurchasesUpdated: null purchase list")
                    processPurchases(null)
                } else {
                    processPurchases(purchases)
                }
            }
            5 -> {
                TELog.log("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                )
            }
            1 -> {
                // Handle an error caused by a user cancelling the purchase flow.
                TELog.log("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase")
            }
            7 -> {
                TELog.log("BillingLifecycle", "onPurchasesUpdated: The user already owns this item")
            }

            // On code 3, in-app purchases are fetched for the donation sku and handed to
            // InAppPurchasesListener.
            3 -> {
                TELog.log("BillingLifecycle", "onPurchasesUpdated: BILLING_UNAVAILABLE")
                val client = billingClient
                if (client != null) {
                    val paramsBuilder = QueryPurchasesParams.newBuilder()
                    paramsBuilder.setProductType("inapp")
                    client.queryPurchasesAsync(paramsBuilder.build(), InAppPurchasesListener(this, "google.donation.10dollar"))
                }
            }
            else -> {}
        }

        // Every response code ends here, including those only logged above: the code is published
        // and the in-progress flag is cleared.
        purchaseResponseCode.setValue(responseCode)
        purchaseInProgress.postValue(false)
    }

    companion object {
        /**
         * Equals 3,600,000 ms; lastProductDetailsTime is set to its negative at start and after
         * any details response other than 0.
         */
        private const val DETAILS_MAX_AGE_MILLISECONDS = 60L * 60L * 1000L  // One hour.
    }

    /**
     * Set the SKU state
     *
     * @param sku The sku to update.
     * @param state New state.
     */
    fun setSkuState(sku: String, state: SkuState) {
        // Unknown skus are only logged; nothing is created for them, so setSkuState cannot
        // register a sku.
        val skuStateLiveData = skuStateMap[sku]
        if (null == skuStateLiveData) {
            TELog.log("BillingLifecycle", "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console.")
            return
        }
        skuStateLiveData.postValue(state)
    }

    /**
     * Whether an introductory offer may be shown: only while no subscription purchase is known on
     * this device. Play still decides at purchase time.
     */
    fun isIntroOfferEligible(): Boolean = purchaseHistory.value.isNullOrEmpty()

    /**
     * Hands [listener] the account's subscription purchase history from Play (a new purchase's
     * tracking tells a first subscription from a change of plan by it). Before the client is built
     * nothing is asked.
     */
    fun addProductDetailsListener(listener: PurchaseHistoryResponseListener) {
        // The listener receives the history from Play directly; nothing here stores it in
        // purchaseHistory.
        billingClient?.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(), listener)
    }
}
