package app.core

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lorlevex.news.billing.BillingClientLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedHelpersTest {

    private val oldSku = "sub.monthly"

    private fun purchase(sku: String, token: String) =
        Purchase("""{"productIds":["$sku"],"purchaseState":1,"purchaseToken":"$token"}""", "signature")

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * The upgrade listener (kind 7) goes on only with one owned subscription of the old product:
     * a failed query or no such purchase leaves nothing held, two of them stop the upgrade before
     * any flow, and the one held purchase must carry a token.
     */
    @Test
    fun upgradeNeedsExactlyOneHeldSubscriptionWithToken() {
        val billing = BillingClientLifecycle(RuntimeEnvironment.getApplication())
        val listener = SharedHelpers(null, null, oldSku, "offer", arrayListOf<Any>(), billing)

        listener.onQueryPurchasesResponse(result(BillingResponseCode.ERROR), listOf(purchase(oldSku, "t1")))
        assertNull(billing.pendingSku)
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), listOf(purchase("sub.yearly", "t1")))
        assertNull(billing.pendingSku)

        // Two held subscriptions: the product is marked pending, and no product details are read.
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), listOf(purchase(oldSku, "t1"), purchase(oldSku, "t2")))
        assertEquals(oldSku, billing.pendingSku)

        assertThrows(IllegalArgumentException::class.java) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), listOf(purchase(oldSku, "")))
        }
    }
}
