/*
 * Drives Play Billing purchases for the UI. buySubscription either reports an already owned
 * product through singleEvent, or prepares BillingClientLifecycle and starts a purchase. A
 * one-time offer gets a direct billing flow. Otherwise owned subscriptions are queried first, and
 * SharedHelpers (upgrade) or SubscriptionPurchasesListener takes over. The product from the last
 * buySubscription call is kept so onBillingError can log a readable error against it. One
 * queryProducts overload fetches product details through the lifecycle inside viewModelScope, the
 * other straight from the billing client with the caller's listener.
 */
package app.billing

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.PageTrackingAttributes
import app.analytics.PurchaseTrackingTask
import app.article.SingleEventLiveData
import app.background.AppPreferences
import util.Logger2
import app.repository.PlaySubsRepository
import app.core.SharedHelpers
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.lorlevex.news.billing.BillingClientLifecycle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Sku selection and purchase callbacks are written into the shared billingClientLifecycle rather
 * than kept here, so every user of that lifecycle sees the latest buySubscription's choices.
 */
class BillingViewModel (
    googlePlaySubsRepository: PlaySubsRepository,
    val trackingRepository: d_2,
    val billingClientLifecycle: BillingClientLifecycle,
    val purchases: androidx.lifecycle.LiveData<*>,
    val skusWithProductDetails: MutableLiveData<*>,
    activeSubscriptionList : StateFlow<*>,
    sharedPrefs : AppPreferences
) : ViewModel() {

    /**
     * Set by each buySubscription call and read by onBillingError; while it is null, errors are
     * not logged.
     */
    var productDetails: ProductDetails? = null
    /**
     * Receives the product id when the user tries to buy a product that purchases already lists.
     */
    val singleEvent = SingleEventLiveData()
    /**
     * LiveData view of activeSubscriptionList; as with any asLiveData, the flow is collected only
     * while the LiveData has active observers.
     */
    val activeSubscriptions = activeSubscriptionList.asLiveData()

    /**
     * Handle the pending event to start the billing flow process.
     * @param activity The current application activity
     * @param productDetails The product details on which to base the billing flow
     */
    fun buySubscription(
        activity: Activity?,
        productDetails: ProductDetails,
        offerToken : String?,
        selectedSkus : String?,
        currentPageAttributes: PageTrackingAttributes,
        onReturn: Runnable?
    ) {
        // Recorded before anything else, so a later onBillingError refers to this product even if
        // no flow launches.
        this.productDetails = productDetails
        // Overwrites any response code left by an earlier attempt.
        billingClientLifecycle.purchaseResponseCode.value = 0
        val destSku = productDetails.productId
        // Owned if any current purchase lists destSku among its products; a null purchase list
        // counts as not owned. Example: one purchase with products ["a", "b"] and destSku "b"
        // gives true, so no flow starts.
        val purchased =
            (purchases.value as List<Purchase>?)?.any { it.products.contains(destSku) } ?: false
        Logger2.logFormat(TAG, "buySimple() %s -> %s ? %s offerToken:%s".format(selectedSkus, destSku, purchased, offerToken))
        if (purchased) {
            // No billing flow here; observers of singleEvent get the product id, and the tracking
            // task below still runs.
            singleEvent.postValue(destSku)
        } else {
            run {
                // A blank selectedSkus means no old subscription: "" becomes null and the
                // non-upgrade path is taken.
                val oldSkuFinal = if (selectedSkus.isNullOrEmpty()) null else selectedSkus
                // Throws NullPointerException when no activity is given, before the lifecycle is
                // touched; the tracking task at the end is then never launched.
                activity!!
                val pair = ActionPair(currentPageAttributes, onReturn)
                // Resets the lifecycle to a single-sku selection: pendingSku is cleared,
                // selectedSkus holds only destSku, and this call's page attributes and onReturn
                // are stored under destSku in purchaseCallbacks. accountId gets the old sku, or an
                // empty string when there is none.
                billingClientLifecycle.also {
                    it.pendingSku = null
                    it.selectedSkus.clear()
                    it.purchaseCallbacks[destSku] = pair
                    it.selectedSkus.add(destSku)
                    it.accountId = oldSkuFinal ?: ""
                }
                val offerDetails = productDetails.subscriptionOfferDetails
                // Without subscription offer details nothing is launched, not even for a one-time
                // offer, because the return leaves the run block; tracking below still runs.
                offerDetails ?: return@run

                // An upgrade first queries owned "subs" purchases. SharedHelpers then
                // continues with the old sku and offer token.
                if (oldSkuFinal != null) {
                    Logger2.logFormat("BillingLifecycle", "launchBillingFlow() upgrade: $oldSkuFinal")
                    val upgradeQuery = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                    // The billing client must exist here; a null client throws.
                    billingClientLifecycle.billingClient!!.queryPurchasesAsync(
                        upgradeQuery,
                        SharedHelpers(
                            activity,
                            productDetails,
                            oldSkuFinal,
                            offerToken,
                            offerDetails,
                            billingClientLifecycle
                        )
                    )
                } else {
                    when {
                        // A non-null one-time offer launches the flow directly with a single product param.
                        // Otherwise owned subscriptions are queried first and
                        // SubscriptionPurchasesListener takes over.
                        productDetails.oneTimePurchaseOfferDetails != null -> {
                            Logger2.logFormat(
                                "BillingLifecycle",
                                "launchBillingFlow() try Purchase InApp Product: %s ".format(
                                    destSku
                                )
                            )
                            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                            BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(ArrayList(listOf(productParams)))
                                .build()
                                .run {
                                    // Throws if there is no billing client.
                                    billingClientLifecycle.billingClient!!.launchBillingFlow(
                                        activity,
                                        this
                                    )
                                }
                        }

                        else -> {
                            val query = QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                            // Same listener arguments as the upgrade path, but with destSku where
                            // the old sku would go.
                            billingClientLifecycle.billingClient!!.queryPurchasesAsync(
                                query,
                                SubscriptionPurchasesListener(
                                    activity,
                                    productDetails,
                                    destSku,
                                    offerToken,
                                    offerDetails,
                                    billingClientLifecycle
                                )
                            )
                        }
                    }
                }

            }
        }
        (trackingRepository.f as CoroutineScope).launch(
            trackingRepository.e as CoroutineContext,
            block = PurchaseTrackingTask(productDetails, trackingRepository, currentPageAttributes, null)
        )
    }

    /**
     * Works only after buySubscription has set productDetails. The response code is mapped to text
     * and logged with the product and page attributes. For example, 7 gives the already-owned
     * message, and any unlisted code gives "Unknown error".
     */
    fun onBillingError(responseCode: Int, currentPageAttributes: PageTrackingAttributes) {
        productDetails?.let {
            // Play Billing response codes
            val errorText = when (responseCode) {

                2 -> "The service is currently unavailable."
                5 -> "Error resulting from incorrect usage of the API."
                6 -> "Fatal error during the API action."
                -2 -> "The requested feature is not supported by the Play Store on the current device."
                7 -> "The purchase failed because the item is already owned."
                8 -> "Requested action on the item failed since it is not owned by the user."
                4 -> "The requested product is not available for purchase."
                -1 -> "The app is not connected to the Play Store service via the Google Play Billing Library."
                -3 -> "Service timeout"
                1 -> "Transaction was canceled by the user."
                3 -> "A user billing error occurred during processing."
                else -> "Unknown error"
            }
            checkNotNull(it)
            app.analytics.SubscriptionErrorLogger(it, trackingRepository, currentPageAttributes, errorText).log()
        }
    }

    /**
     * Runs the lifecycle's product query on the given dispatcher inside viewModelScope, so it is
     * cancelled when the ViewModel is cleared.
     */
    fun queryProducts(skuList: ArrayList<String>, dispatcher: CoroutineDispatcher) {
        viewModelScope.launch(dispatcher) { billingClientLifecycle.querySubscriptionProductDetails(skuList) }
    }

    /** Asks Play for the subscription details of [skuList] and hands Play's answer to [listener]. */
    fun queryProducts(skuList: ArrayList<String>, listener: ProductDetailsResponseListener) {
        // One Product entry per id, all typed "subs"; for example ["a", "b"] gives two entries in
        // one request.
        val products = skuList.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType("subs").build() }
        // With no billing client the call is skipped and the listener is never invoked.
        billingClientLifecycle.billingClient?.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener)
    }

    companion object {
        val TAG: String = BillingViewModel::class.java.simpleName
    }
}
