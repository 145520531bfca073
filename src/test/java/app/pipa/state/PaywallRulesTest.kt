package app.pipa.state

import app.container.AppContainer
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.lorlevex.news.features.home.HomeActivity
import app.homesettings.HomeSettingsFragment
import app.settings.ui.RestoreAppPurchase
import app.signup.LoginFragment
import com.lorlevex.news.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class PaywallRulesTest {

    // A returning reader: onboarding, whose own page runs the rules, is behind them.
    @get:Rule val stub = StubServerRule(returningReader = true)

    private lateinit var activity: HomeActivity

    @Before
    fun start() {
        activity = stub.launchHome()
        val repository = AppContainer.appHelper.getInstance().pipaRepository
        stub.await { repository.ruleResponse != null && repository.geoLocation.value != null }
    }

    /** Reads an article as the article screen does (SessionTask, RuleUploadLambda): the rules run for its page. */
    private fun read(id: Long) {
        val container = AppContainer.appHelper.getInstance()
        runBlocking {
            activity.mPipaViewModel.executeRuleSuspend(
                container.pipaRepository.geoLocation.value!!, container.pipaRepository.ruleResponse!!,
                container.profileManager.currentAccount, container.profileManager, id,
                "https://www.newsportal.example/article/$id", arrayListOf("article-page")
            )
        }
        // The home screen acts on the rules' actions on the main looper.
        stub.await(2_000) { loginShown() }
    }

    private fun loginShown() = activity.supportFragmentManager.fragments.any { it is LoginFragment }

    /** A signed-out reader over the stub's free meter (3 pages) gets the login wall on the home screen. */
    @Test
    fun signedOutReaderOverTheMeterGetsTheLoginWall() {
        read(1001)
        read(1002)
        assertFalse(loginShown())
        read(1003)
        read(1004)
        assertTrue(loginShown())
    }

    /** Play's answer to a subscription purchase, handed in by the test's own call: no Play Store runs here. */
    private fun playHandsInThePurchase(token: String = "purchase-70002-1") = AppContainer.appHelper.getInstance().billingClientLifecycle.onPurchasesUpdated(
        BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
        listOf(Purchase("""{"productId":"eet_digital_monthly","purchaseState":1,"acknowledged":false,"purchaseToken":"$token","purchaseTime":1764547200000}""", "signature")))

    private fun entitlement() = stub.await {
        AppContainer.appHelper.getInstance().userAccountRepository.getMatchingSubs().firstOrNull { it.getState(Clock.now()) == 1 }
    }

    /**
     * The app sends Play's purchase to the server's googleplay/verify, stores the entitlement that
     * comes back, and the subscribers' rule lets the reader past the meter.
     */
    @Test
    fun verifiedPurchaseLetsTheReaderPastTheMeter() {
        playHandsInThePurchase()
        assertEquals("eet_digital_monthly", entitlement()?.sku)

        (1001L..1004L).forEach { read(it) }
        assertFalse(loginShown())
    }

    /** A purchase whose token the server does not know is stored as lapsed: the meter still walls the reader. */
    @Test
    fun purchaseTheServerDoesNotKnowLeavesTheWall() {
        playHandsInThePurchase("unknown-token")
        assertNotNull(stub.await {
            AppContainer.appHelper.getInstance().userAccountRepository.getMatchingSubs().firstOrNull { it.sku == "eet_digital_monthly" }
        })
        (1001L..1004L).forEach { read(it) }
        assertTrue(loginShown())
    }

    /** The settings' restore finds nothing before a purchase, and restores Play's purchase after one. */
    @Test
    fun restoreInTheSettingsRestoresPlaysPurchase() {
        activity.openSettings()
        val settings = stub.shown(activity, "HomeSettingsFragment") as HomeSettingsFragment
        settings.onSettingsAction(RestoreAppPurchase)
        assertEquals(activity.getString(R.string.subs_no_android_purchases), ShadowToast.getTextOfLatestToast())

        playHandsInThePurchase()
        stub.await { AppContainer.appHelper.getInstance().billingClientLifecycle.purchases.value?.takeIf { it.isNotEmpty() } }
        settings.onSettingsAction(RestoreAppPurchase)
        assertEquals(activity.getString(R.string.offer_purchase_restored), ShadowToast.getTextOfLatestToast())
        assertNotNull(entitlement())
    }
}
