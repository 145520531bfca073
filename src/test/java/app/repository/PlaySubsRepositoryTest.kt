/*
 * Signs in a reader on the sign-in screen, then asks the user account repository to fetch and
 * merge the account's entitlements. The number the callback reports is returned once it arrives. A
 * plain reader must get 0 and no matching subscriptions; the subscriber must get 1.
 */
package app.repository

import app.container.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class PlaySubsRepositoryTest {

    @get:Rule val stub = StubServerRule()

    private val subscriptions get() = AppContainer.appHelper.getInstance().userAccountRepository

    /** Signs in on the sign-in screen, then has the account's entitlements fetched and merged; the count found. */
    private fun entitlementsOf(email: String, password: String): Int? {
        stub.signIn(email, password)
        val accounts = AppContainer.appHelper.getInstance().profileManager
        stub.awaitSignedIn()
        var count: Int? = null
        // The callback's second argument is cast to Int. count stays null until the callback runs,
        // which is what the wait below waits out.
        subscriptions.launchVerification(accounts.getAuthToken(), accounts.getUserId()) { _, found -> count = found as Int }
        return stub.await { count }
    }

    @Test
    fun aReaderWithoutSubscriptionsStaysUnpaid() {
        assertEquals(0, entitlementsOf("reader@example.com", "reader-pass-1"))
        // Besides the count of 0, nothing may have been merged into the stored subscriptions.
        assertTrue(subscriptions.getMatchingSubs().isEmpty())
    }

    @Test
    fun aSubscribersPlaySubscriptionIsFound() {
        assertEquals(1, entitlementsOf("subscriber@example.com", "subscriber-pass-1"))
    }
}
