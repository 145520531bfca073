/*
 * Checks BillingClientLifecycle's product states without a store connection. The first test
 * attaches it as a lifecycle observer to HomeActivity so it creates its client, which cannot
 * connect under Robolectric. It then checks that every state stays empty, null or false. The
 * second test skips the connection and calls onPurchasesUpdated directly, idling the main looper
 * before reading the values each update posts.
 */
package com.lorlevex.news.billing

import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sku.SkuState
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class BillingClientLifecycleTest {
    @get:Rule val stub = StubServerRule()

    private val donation = "google.donation.10dollar"

    /**
     * Builds a Purchase from its JSON form, with the token keeping each purchase distinct. The
     * test below expects state 4 to give SKU_STATE_PENDING, and state 1 with acknowledged true to
     * give SKU_STATE_PURCHASED_AND_ACKNOWLEDGED.
     */
    private fun purchase(state: Int, acknowledged: Boolean, token: String) = Purchase(
        """{"productIds":["$donation"],"purchaseState":$state,"acknowledged":$acknowledged,"purchaseToken":"$token"}""",
        "signature"
    )

    private fun ok() = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    /** With no Play Store, the real client never connects and nothing counts as bought. */
    @Test
    fun withoutPlayStoreNothingIsBought() {
        val billing = BillingClientLifecycle(RuntimeEnvironment.getApplication())
        val activity = stub.launchHome()
        activity.lifecycle.addObserver(billing)
        // Runs anything posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(billing.billingClient)
        assertFalse(billing.billingClient!!.isReady)
        // The map already has an entry for the product, but its value stays null because no
        // purchase was ever reported.
        assertNull(billing.skuStateMap[donation]!!.value)
        assertFalse(billing.purchases.value.orEmpty().isNotEmpty())
        assertEquals(false, billing.purchaseInProgress.value)
    }

    /** A purchase handed in by the test's own call sets the product states and ends intro offers. */
    @Test
    fun purchaseUpdateSetsProductStates() {
        val billing = BillingClientLifecycle(RuntimeEnvironment.getApplication())
        billing.registerSkus(arrayListOf(donation))
        // With no purchase yet, the user still counts as eligible for an intro offer.
        assertTrue(billing.isIntroOfferEligible())

        // The pending purchase sets the product to pending. The later acknowledged purchase under
        // another token replaces that with purchased-and-acknowledged, records OK as the response
        // code and ends intro-offer eligibility.
        billing.onPurchasesUpdated(ok(), listOf(purchase(4, false, "t1")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SkuState.SKU_STATE_PENDING, billing.skuStateMap[donation]!!.value)

        billing.onPurchasesUpdated(ok(), listOf(purchase(1, true, "t2")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED, billing.skuStateMap[donation]!!.value)
        assertEquals(BillingResponseCode.OK, billing.purchaseResponseCode.value)
        assertFalse(billing.isIntroOfferEligible())
    }
}
