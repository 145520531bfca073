package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.lorlevex.news.billing.BillingClientLifecycle
import util.Logger2

/**
 * Answer to the owned-subscriptions query made before a new subscription is bought: when the user
 * already holds [sku], no flow is launched and the sku is kept as pending (as the upgrade path does);
 * otherwise the purchase flow starts with the chosen offer, [offerToken], else the first of [offers].
 */
class SubscriptionPurchasesListener(
    private val activity: Activity,
    private val productDetails: ProductDetails,
    private val sku: String,
    private val offerToken: String?,
    private val offers: List<ProductDetails.SubscriptionOfferDetails>,
    private val lifecycle: BillingClientLifecycle,
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            Logger2.debug("BillingLifecycle", "launchBillingFlow() QueryPurchasesResponse error: " + result.debugMessage)
            return
        }
        if (purchases.any { sku in it.products }) {
            lifecycle.pendingSku = sku
            return
        }
        val token = offerToken ?: offers.firstOrNull()?.offerToken ?: return
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(token)
            .build()
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
        val launch = lifecycle.billingClient?.launchBillingFlow(activity, flowParams) ?: return
        if (launch.responseCode == BillingClient.BillingResponseCode.OK) {
            lifecycle.purchaseInProgress.postValue(true)
        } else {
            Logger2.debug("BillingLifecycle", "launchBillingFlow() failed: " + launch.debugMessage)
        }
    }
}
