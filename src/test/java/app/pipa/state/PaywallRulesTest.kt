package app.pipa.state

import app.container.AppContainer
import com.lorlevex.news.features.home.HomeActivity
import app.signup.LoginFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class PaywallRulesTest {

    // A returning reader: onboarding, whose own page runs the rules, is behind them.
    @get:Rule val stub = StubServerRule(returningReader = true)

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
        // The home screen acts on the rules' actions on the main looper.
        stub.await(2_000) { loginShown(activity) }
    }

    private fun loginShown(activity: HomeActivity) =
        activity.supportFragmentManager.fragments.any { it is LoginFragment }

    /** A signed-out reader over the stub's free meter (3 pages) gets the login wall on the home screen. */
    @Test
    fun signedOutReaderOverTheMeterGetsTheLoginWall() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val repository = AppContainer.appHelper.getInstance().pipaRepository
        stub.await { repository.ruleResponse != null && repository.geoLocation.value != null }

        read(activity, 1001)
        read(activity, 1002)
        assertFalse(loginShown(activity))
        read(activity, 1003)
        read(activity, 1004)
        assertTrue(loginShown(activity))
    }
}
