package androidx.fragment.app

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.lorlevex.news.billing.BillingClientLifecycle
import common.UpgradePurchasesListener

/**
 * Answer to the subscription purchase query made before buying [sku]: the purchase flow for
 * [productDetails] starts from [activity]; Play answers an owned product with code 7.
 */
class g_2(
    val lifecycle: BillingClientLifecycle,
    val sku: String,
    val productDetails: ProductDetails,
    val activity: FragmentActivity,
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        UpgradePurchasesListener.launchSubscriptionFlow(lifecycle, productDetails, activity, null)
    }
}
