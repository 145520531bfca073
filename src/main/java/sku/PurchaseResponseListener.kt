package sku

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.lorlevex.news.billing.BillingClientLifecycle

/**
 * Answer to consuming or acknowledging one purchase: a consumed purchase's products can be bought
 * again, an acknowledged one's are owned and acknowledged. Failures leave the states as they are.
 */
class PurchaseResponseListener(
    private val lifecycle: BillingClientLifecycle,
    private val purchase: Purchase
) : ConsumeResponseListener, AcknowledgePurchaseResponseListener {

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (sku in purchase.products) lifecycle.setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED)
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (sku in purchase.products) {
                lifecycle.setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
            }
        }
    }
}
