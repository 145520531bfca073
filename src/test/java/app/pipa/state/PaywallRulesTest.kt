package app.pipa.state

import android.os.Looper
import app.container.AppContainer
import com.lorlevex.news.features.home.HomeActivity
import app.signup.LoginFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PaywallRulesTest {

    private val server = StubServer()

    @Before
    fun startServer() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
        // A returning reader: onboarding, whose own page runs the rules, is behind them.
        AppContainer.appHelper.getInstance().sharedPrefs.setBooleanValue("SHOW_ONBOARD", true)
        Clock.reset()
    }

    @After
    fun stopServer() {
        System.clearProperty("news.server.url")
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    private fun settleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Reads an article as the article screen does (SessionTask, RuleUploadLambda): the rules run for its page. */
    private fun read(activity: HomeActivity, id: Long) {
        val container = AppContainer.appHelper.getInstance()
        runBlocking {
            activity.mPipaViewModel.executeRuleSuspend(
                container.pipaRepository.geoLocation.value!!, container.pipaRepository.ruleResponse!!,
                container.profileManager.currentAccount, container.profileManager, id,
                "https://www.newsportal.example/article/$id", arrayListOf("article-page")
            )
        }
        settleUntil { false.also { Thread.sleep(200) } }
    }

    private fun loginShown(activity: HomeActivity) =
        activity.supportFragmentManager.fragments.any { it is LoginFragment }

    /** A signed-out reader over the stub's free meter (3 pages) gets the login wall on the home screen. */
    @Test
    fun signedOutReaderOverTheMeterGetsTheLoginWall() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val repository = AppContainer.appHelper.getInstance().pipaRepository
        settleUntil { repository.ruleResponse != null && repository.geoLocation.value != null }

        read(activity, 1001)
        read(activity, 1002)
        assertFalse(loginShown(activity))
        read(activity, 1003)
        read(activity, 1004)
        assertTrue(loginShown(activity))
    }
}
