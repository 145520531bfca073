package app.offer

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.container.AppContainer
import app.signup.LoginFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class OfferSubscriptionFragmentTest {

    @get:Rule val stub = StubServerRule()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The offer of the server's rules opens as the home screen opens it for a show-offer action:
     * its title and benefits are listed; with no Play Store there is no product to buy, and a
     * signed-out reader's retry leads to the login.
     */
    @Test
    fun offerOfTheRulesListsItsBenefitsAndRetryLeadsToLogin() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val repository = AppContainer.appHelper.getInstance().pipaRepository
        stub.await { repository.ruleResponse != null }
        val offer: RawOfferParameters = repository.ruleResponse!!.rules!!.flatMap { it.actions.orEmpty() }
            .first { it.name == "appshowoffer" }.params

        activity.openOfferSubscription(offer, 0, "")
        stub.await { activity.supportFragmentManager.findFragmentByTag("OfferSubscriptionFragment")?.view != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("OfferSubscriptionFragment") as OfferSubscriptionFragment
        val content = texts(fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view))
        assertTrue(content.toString(), content.containsAll(listOf(offer.titleText, offer.titleSubText, offer.benefitsTitle)))
        assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view_offers).adapter!!.itemCount)

        fragment.onRetry()
        stub.await { activity.supportFragmentManager.fragments.any { it is LoginFragment } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is LoginFragment })
    }
}
