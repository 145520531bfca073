package common

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.lorlevex.news.billing.BillingClientLifecycle

/**
 * Answer to the subscription purchase query made before an upgrade or downgrade: the purchase
 * that holds one of [oldSkus] is replaced by [productDetails]; without one, the flow buys it anew.
 */
class UpgradePurchasesListener(
    private val lifecycle: BillingClientLifecycle,
    private val oldSkus: Array<out String>,
    private val productDetails: ProductDetails,
    private val activity: FragmentActivity
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        val oldPurchase = purchases.firstOrNull { purchase -> purchase.products.any { it in oldSkus } }
        launchSubscriptionFlow(lifecycle, productDetails, activity, oldPurchase?.purchaseToken)
    }

    companion object {
        /**
         * Launches the purchase of a subscription with its first offer, replacing the purchase
         * with [oldPurchaseToken] when given, and raises the in-progress flag when it starts.
         */
        fun launchSubscriptionFlow(
            lifecycle: BillingClientLifecycle,
            productDetails: ProductDetails,
            activity: FragmentActivity,
            oldPurchaseToken: String?
        ) {
            val client = lifecycle.billingClient ?: return
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
            if (offerToken == null) {
                TELog.log("BillingLifecycle", "No subscription offer for ${productDetails.productId}")
                return
            }
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).setOfferToken(offerToken).build()
            val builder = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams))
            if (oldPurchaseToken != null) {
                builder.setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(oldPurchaseToken).build()
                )
            }
            val result = client.launchBillingFlow(activity, builder.build())
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                lifecycle.purchaseInProgress.postValue(true)
            } else {
                TELog.log("BillingLifecycle", "launchBillingFlow failed: ${result.debugMessage}")
            }
        }
    }
}
