/*
 * Passes one product's purchases from the Play Billing purchase query on to the billing lifecycle.
 */
package sku

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.lorlevex.news.billing.BillingClientLifecycle

/** Answer to the in-app purchase query for one product: its purchases go through processing. */
class InAppPurchasesListener(
    private val lifecycle: BillingClientLifecycle,
    private val sku: String
) : PurchasesResponseListener {

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Only purchases whose product list contains sku go on. With sku "a", purchases for
            // [a, b] and [b] leave just the first. A non-OK result calls nothing.
            lifecycle.processPurchases(purchases.filter { sku in it.products })
        }
    }
}
