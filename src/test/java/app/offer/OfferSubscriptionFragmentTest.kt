package app.offer

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.container.AppContainer
import app.signup.LoginFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import stubs.server.texts

@RunWith(RobolectricTestRunner::class)
class OfferSubscriptionFragmentTest {

    // A returning reader: onboarding is behind them.
    @get:Rule val stub = StubServerRule(returningReader = true)

    private lateinit var activity: HomeActivity

    @Before
    fun start() {
        activity = stub.launchHome()
    }

    /**
     * The offer of the server's rules opens as the home screen opens it for a show-offer action:
     * its title and benefits are listed; with no Play Store there is no product to buy, and a
     * signed-out reader's retry leads to the login.
     */
    @Test
    fun offerOfTheRulesListsItsBenefitsAndRetryLeadsToLogin() {
        val repository = AppContainer.appHelper.getInstance().pipaRepository
        stub.await { repository.ruleResponse }
        val offer: RawOfferParameters = repository.ruleResponse!!.rules!!.flatMap { it.actions.orEmpty() }
            .first { it.name == "appshowoffer" }.params

        activity.openOfferSubscription(offer, 0, "")
        val fragment = stub.shown(activity, "OfferSubscriptionFragment") as OfferSubscriptionFragment
        val content = texts(fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view))
        assertTrue(content.toString(), content.containsAll(listOf(offer.titleText, offer.titleSubText, offer.benefitsTitle)))
        assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_offers).adapter!!.itemCount)

        fragment.onRetry()
        assertTrue(stub.await { activity.supportFragmentManager.fragments.any { it is LoginFragment } } == true)
    }

    /** A signed-out reader who opens an article from a newsletter e-mail gets the sign-up wall at its foot (the server's e-mail rule). */
    @Test
    fun articleOpenedFromANewsletterMailShowsTheEmailWall() {
        activity.openPostDetail(1001L, false, false, null, "https://www.newsportal.example/article/1001?utm_medium=email", false, emptyList())
        val article = stub.shown(activity, "ArticleDetailFragment")
        val wall = stub.await { article.childFragmentManager.findFragmentByTag("bottom_sheet_email_wall")?.takeIf { it.view != null } }
        assertEquals("Sign up free to read on", (wall as BottomEmailWallFragment).requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
