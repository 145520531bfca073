package com.lorlevex.news.billing

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.session.d0_2
import android.util.Log
import androidx.fragment.app.e0_2
import androidx.fragment.app.g_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.s0_2
import cb.n_2
import com.android.billingclient.api.Purchase
import com.google.common.collect.ImmutableList
import com.lorlevex.news.BillingProducts
import common.TELog
import common.UpgradePurchasesListener
import d6.h0_2
import java.util.Collections
import livedata.StateLiveData
import r3.d_2
import r3.l_2
import r3.r_2
import r3.s_2
import r3.t_2
import r3.v_2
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
    r3.u, r3.e_2, t_2, s_2 {

    var billingClient: d_2? = null
    val skuDetailsLiveDataMap = HashMap<String, StateLiveData<r_2>>()

    // Store the state of a sku.
    val skuStateMap = HashMap<String, s0_2<SkuState?>>()

    // Send if there is a purchase in progress.
    val purchaseInProgress = s0_2<Boolean>()

    // Consumable SKU
    val consumableSkus = HashSet<String>()

    // Purchases that have already been sent for consumption.
    val processedPurchases = HashSet<Purchase>()

    val purchasesLiveData = StateLiveData<List<Purchase>?>(0)

    val purchaseHistory = s0_2<List<Purchase>?>()

    val productDetailsMap = s0_2<Map<String, r_2>>(Collections.emptyMap())

    // Time of the last successful product details query.
    var lastProductDetailsTime: Long = -DETAILS_MAX_AGE_MILLISECONDS

    // In-app SKUs.
    val inAppSkus = ArrayList<String>()

    // Subscription SKUs.
    val subscriptionSkus = ArrayList<String>()

    val allSkus = StateLiveData<List<String>>(0)

    val skuDetailsUpdates = StateLiveData<Map<String, StateLiveData<r_2>>>(0)
    val selectedSkus = HashSet<String>()

    // Response code of the last purchase update.
    val purchaseResponseCode = StateLiveData<Int>(0)

    var pendingSku: String? = null

    init {
        // This is added in init, before the create callback runs, so registerSkus(inAppSkus) there
        // builds holders for it. subscriptionSkus is still empty at that point.
        inAppSkus.add("google.donation.10dollar")
    }

    /** Create BillingClient and start the connection. */
    override fun b(owner: LifecycleOwner) {
        TELog.log("BillingLifecycle", "ON_CREATE")
        // A listener constructed with a null Context fails here on create rather than at
        // construction.
        val context = context ?: throw IllegalArgumentException("Please provide a valid Context.")
        // A new client replaces any earlier one each time this callback runs.
        billingClient = d_2(context, this, true)

        // Start connection if not ready yet.
        if (!billingClient!!.g()) {
            TELog.log("BillingLifecycle", "BillingClient: Start connection...")
            billingClient!!.d(this)
        }

        registerSkus(inAppSkus)
        registerSkus(subscriptionSkus)
        purchaseInProgress.m(false)
    }

    /** Create the state and details holders for the given SKUs. */
    fun registerSkus(listSkus: ArrayList<String>) {
        for (sku in listSkus) {
            // Re-registering a SKU replaces both holders with new empty ones. Anything still
            // observing the old instances stops receiving updates.
            skuStateMap[sku] = s0_2<SkuState?>()
            skuDetailsLiveDataMap[sku] = StateLiveData<r_2>(this)
        }
    }

    override fun onBillingSetupFinished(billingResult: l_2) {
        TELog.log("BillingLifecycle", "onBillingSetupFinished: ${billingResult.a} ${billingResult.b}")
        if (billingResult.a == 0) {
            // The billing client is ready. You can query purchases here.
            val subscriptionProducts = BillingProducts.subscriptionSkus
            if (subscriptionProducts.isNotEmpty()) {
                this.querySubscriptionProductDetails(subscriptionProducts)
            }
            // Existing purchases are queried even when there are no subscription products to look
            // up.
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
        if (null != billingClient && billingClient!!.g()
        ) {
            TELog.log(
                "BillingLifecycle",
                "BillingClient can only be used once -- closing connection"
            )
            billingClient!!.a()
        }
    }

    /** Launch billing purchase. **/
    fun launchBillingFlow2(activity: e0_2, sku: String, vararg oldSkus: String) {
        // selectedSkus only ever holds the SKU of the latest launch.
        pendingSku = null
        selectedSkus.clear()
        selectedSkus.add(sku)

        // This throws if the SKU was never registered, because the map has no holder for it.
        val skuData = skuDetailsLiveDataMap[sku]!!.d()
        val billingClient = billingClient
        if (skuData == null || billingClient == null) {
            Log.e("BillingLifecycle", String.format("launchBillingFlow() end %s ",skuData == null))
        } else {
            // Any old SKUs route the purchase through a subscription purchase query handled by
            // UpgradePurchasesListener, which also receives the old SKUs.
            if (oldSkus.isNotEmpty()) {
                // This is an upgrade/downgrade.
                TELog.log("BillingLifecycle", String.format("launchBillingFlow() upgrade: %d ", oldSkus.size))
                val paramsBuilder = h0_2(0)
                paramsBuilder.c = "subs"
                billingClient.c(paramsBuilder.b(),
                    UpgradePurchasesListener(this, oldSkus, skuData, activity))
            } else {
                // When this yields a value, the flow is launched directly here. Otherwise it
                // continues from a subscription purchase query handled by g_2.
                skuData.a()?.let {
                    TELog.log("BillingLifecycle", String.format("launchBillingFlow() try Purchase InApp Product: %s ", sku))
                    val donation = n_2()
                    donation.k(skuData)
                    val productDetailsParamsList = ImmutableList.w(donation.b())

                    val billingParamsBuilder = r3.f_2(0)
                    billingParamsBuilder.f = ArrayList(productDetailsParamsList)
                    val billingParams = billingParamsBuilder.b()
                    val billResult = billingClient.h(activity, billingParams)
                    when (billResult.a) {
                        0 -> {
                            // The flag is raised only when the launch result code is 0.
                            // onPurchasesUpdated clears it for every non-null result.
                            purchaseInProgress.j(true)
                        }
                        else -> {
                            TELog.log("BillingLifecycle", String.format("launchBillingFlow() try Purchase InApp Product: %s,  Billing failed: %s ", sku, billResult.b))
                        }
                    }
                } ?: run {
                    val paramsBuilder = h0_2(0)
                    paramsBuilder.c = "subs"
                    billingClient.c(paramsBuilder.b(),
                        g_2(this, sku, skuData, activity))
                }
            }
        }
    }

    /**
     * Sends a purchase for consumption, once per purchase.
     */
    fun consumePurchase(purchase: Purchase) {
        // The purchase is recorded before the client check. A call made while billingClient is
        // null still blocks later consumption attempts for this purchase.
        if (processedPurchases.contains(purchase)) { return }
        processedPurchases += purchase
        val client = billingClient
        if (client != null) {
            // A purchase without a token throws instead of being sent.
            val purchaseToken = purchase.c() ?: throw IllegalArgumentException("Purchase token must be set")
            val consumeParams = h0_2(0)
            consumeParams.c = purchaseToken
            client.f(consumeParams, PurchaseResponseListener(this, purchase))
        }
    }

    /**
     * Process purchases;
     * update the SKU states, consume consumables and
     * acknowledge the purchase if not previously acknowledged.
     * Publish the purchase list when it has changed.
     */
    fun processPurchases(purchasesList: List<Purchase>?) {
        val purchasedSkus = HashSet<String>()
        if (null != purchasesList) {
            TELog.log("BillingLifecycle", "processPurchases: ${purchasesList.size} purchase(s)")
            for (purchase in purchasesList) {
                // Record all purchased skus described in a particular purchase.
                for (sku in purchase.a()) {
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
                val purchasePaymentState = if (purchase.c.optInt("purchaseState", 1) != 4) 1 else 2
                when (purchasePaymentState) {
                    1 -> {
                        // Update all purchased SKUs' state
                        updatePurchaseSkuStates(purchase)

                        // Check purchase type. If consumables, consume the purchase.
                        var isConsumable = false
                        // A consumable followed by a non-consumable in the same purchase stops the
                        // scan and treats the purchase as non-consumable. For example, ["c", "n"]
                        // with only "c" consumable is not consumed.
                        for (sku in purchase.a()) {
                            if (consumableSkus.contains(sku)) {
                                isConsumable = true
                            } else {
                                if (isConsumable) {
                                    // Purchase cannot contain a mixture of consumable and non-consumable items.
                                    TELog.log("BillingLifecycle", "Purchase cannot contain a mixture of consumable" + "and non-consumable items: ${purchase.a()}")
                                    isConsumable = false
                                    break
                                }
                            }
                        }
                        if (isConsumable) {
                            consumePurchase(purchase)
                        } else {
                            // Make sure the purchase is acknowledged for non-consumables
                            if (!purchase.c.optBoolean("acknowledged", true)) {
                                val client = billingClient
                                if (client != null) {
                                    val purchaseToken = purchase.c() ?: throw IllegalArgumentException("Purchase token must be set")
                                    val acknowledgeParams = r3.a_2()
                                    acknowledgeParams.a = purchaseToken
                                    client.e(
                                        acknowledgeParams,
                                        PurchaseResponseListener(this, purchase)
                                    )
                                    // The list is published as soon as an acknowledgment is sent,
                                    // independent of the change check below.
                                    purchasesLiveData.j(purchasesList)
                                    purchaseHistory.j(purchasesList)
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

        val oldPurchases = purchaseHistory.d()
        var purchasesChanged = false
        // Tokens are sorted before comparing, so only the set of tokens matters. For example, old
        // [B, A] and new [A, B] count as unchanged.
        if (purchasesList != null && oldPurchases != null) {
            val listOldPurchaseTokens = mutableListOf<String>()
            for (row in oldPurchases) {
                listOldPurchaseTokens.add(row.c())
            }

            val listPurchaseTokens = mutableListOf<String>()
            for (row in purchasesList) {
                listPurchaseTokens.add(row.c())
            }

            Collections.sort(listOldPurchaseTokens)
            Collections.sort(listPurchaseTokens)

            purchasesChanged = listOldPurchaseTokens != listPurchaseTokens
        } else {
            // One list null and the other not counts as a change. Both null does not.
            if (!(purchasesList == null && oldPurchases == null)) {
                purchasesChanged = true
            }
        }

        if (!purchasesChanged) {
            TELog.log("BillingLifecycle", "processPurchases: Purchase list has not changed")
            return
        }

        TELog.log("BillingLifecycle", "processPurchases: Purchase list has changed")

        // The list is published here only while purchasesLiveData has no value yet. Later changes
        // reach it only through the acknowledgment path above.
        if (purchasesLiveData.d() == null) {
            TELog.log("BillingLifecycle", "AAA: go here purchases.postValue")
            purchasesLiveData.j(purchasesList)
            purchaseHistory.j(purchasesList)
        }
    }

    /**Update the SKU state of a purchase and its related SKUs (if any) */
    fun updatePurchaseSkuStates(purchase: Purchase) {
        for (sku in purchase.a()) {
            val skuState = skuStateMap[sku]
            if (null == skuState) {
                TELog.log("BillingLifecycle", "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console.")
                continue
            }
            // A purchaseState of 4 is pending (2); any other value counts as purchased (1).
            val purchaseState = if (purchase.c.optInt("purchaseState", 1) != 4) 1 else 2
            when (purchaseState) {
                0 -> {
                    skuState.j(SkuState.SKU_STATE_UNPURCHASED)
                }
                1 -> {
                    // A missing "acknowledged" field reports the SKU as acknowledged.
                    if (purchase.c.optBoolean("acknowledged", true)) {
                        skuState.j(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    } else {
                        skuState.j(SkuState.SKU_STATE_PURCHASED)
                    }
                }
                2 -> {
                    skuState.j(SkuState.SKU_STATE_PENDING)
                }
                else -> TELog.log("BillingLifecycle", "Purchase in unknown state: ${if (purchase.c.optInt("purchaseState", 1) == 4) 2 else 1}")
            }
        }
    }

    /** Query Google Play Billing for subscription product details. */
    fun querySubscriptionProductDetails(listSkus: ArrayList<String>) {
        // Before the create callback has built a client, this returns without registering or
        // querying anything.
        if (billingClient == null) {
            return
        }
        TELog.log("BillingLifecycle", "querySubscriptionProductDetails ${listSkus.size}")
        // Holders are registered before the query so the response can find a details holder for
        // each SKU.
        registerSkus(listSkus)
        val productList = listSkus.mapTo(ArrayList()) { sku ->
            val productBuilder = v_2.a()
            productBuilder.d = sku
            productBuilder.e = "subs"
            productBuilder.d()
        }
        val paramsBuilder = n9.f_2()
        paramsBuilder.v(productList)
        val params = d0_2(paramsBuilder)
        billingClient!!.b(params, this)
    }

    override fun onProductDetailsResponse(
            billingResult: l_2?,
            productDetailsList: List<r_2>
        ) {
        //Handle product details response
        // billingResult can be null.
        if (null == billingResult) {
            Log.wtf("BillingLifecycle", "onProductDetailsResponse: null BillingResult")
            return
        }

        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        TELog.log("BillingLifecycle", "onProductDetailsResponse: retCode: $responseCode $debugMessage")

        when (responseCode) {
            0 -> {
                //Cache them

                val mapProductDetails = HashMap<String, r_2>()
                for (dets: r_2 in productDetailsList) {
                    val sku = dets.c
                    val productDetailsLiveData = skuDetailsLiveDataMap[sku]
                    // Unknown SKUs are logged but still go into the published map below.
                    if (productDetailsLiveData != null) {
                        productDetailsLiveData.j(dets)
                    } else {
                        TELog.log("BillingLifecycle", "Unknown sku: $sku")
                    }

                    mapProductDetails[sku] = dets
                }

                // Each successful response replaces the whole map, so products missing from this
                // response disappear from it.
                productDetailsMap.j(mapProductDetails)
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
            // Response code 2 clears all cached product details.
            2 -> {
                productDetailsMap.j(Collections.emptyMap())
            }
            else -> {
                Log.wtf("BillingLifecycle", "onProductDetailsResponse: $responseCode $debugMessage")
            }
        }
        // Only a response code of 0 records the current elapsed time. Any other code resets it to
        // one hour before zero.
        if (responseCode == 0) {
            lastProductDetailsTime = SystemClock.elapsedRealtime()
        } else {
            lastProductDetailsTime = -DETAILS_MAX_AGE_MILLISECONDS
        }
    }

    override fun onQueryPurchasesResponse(
            billingResult: l_2,
            purchases: List<Purchase>
        ) {
        // The result code is not checked, so the purchase list is processed whatever the response.
        processPurchases(purchases)
    }

    /** Query Google Play Billing for existing purchases. */
    fun queryPurchases() {
        if (null == billingClient) {
            return
        }
        // When this check fails, it is only logged. The purchase query below is still issued.
        if (!billingClient!!.g()) {
            TELog.log(
                "BillingLifecycle",
                "queryPurchases: BillingClient is not ready"
            )
        }

        // Query for Subscription
        TELog.log("BillingLifecycle", "queryPurchases: SUBS")

        val params = h0_2(0)
        params.c = "subs"

        billingClient!!.c(params.b(), this)
    }

    override fun onPurchasesUpdated(
            billingResult: l_2?,
            purchases: List<Purchase>?
        ) {
        // billingResult can be null.
        if (null == billingResult) {
            Log.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult")
            return
        }

        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        TELog.log("BillingLifecycle", String.format("onPurchasesUpdated: %d, %s", responseCode, debugMessage))

        when (responseCode) {
            0 -> {
                if (purchases == null) {
                    TELog.log("BillingLifecycle", "onPurchasesUpdated: null purchase list")
                    // A null list still goes through processPurchases, which treats it as changed
                    // if any earlier history exists.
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

            // On code 3, in-app purchases are queried for the donation SKU through
            // InAppPurchasesListener.
            3 -> {
                TELog.log("BillingLifecycle", "onPurchasesUpdated: BILLING_UNAVAILABLE")
                val client = billingClient
                if (client != null) {
                    val paramsBuilder = h0_2(0)
                    paramsBuilder.c = "inapp"
                    client.c(paramsBuilder.b(), InAppPurchasesListener(this, "google.donation.10dollar"))
                }
            }
            else -> {}
        }

        // These run for every non-null result, so the in-progress flag is cleared even after a
        // cancel or an error.
        purchaseResponseCode.m(responseCode)
        purchaseInProgress.j(false)
    }

    companion object {
        /**
         * 60 × 60 × 1000 = 3,600,000 ms. The details timestamp starts at minus this value and is
         * reset to it after any failed query.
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
        val skuStateLiveData = skuStateMap[sku]
        // SKUs that were never registered are logged and ignored rather than added.
        if (null == skuStateLiveData) {
            TELog.log("BillingLifecycle", "Unknown SKU $sku. Check to make sure SKU matches SKUS in the Play developer console.")
            return
        }
        skuStateLiveData.j(state)
    }
}
