package onboard

import app.container.AppContainer
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

/** Onboarding on the first start: it runs above the home tabs until it is finished, once. */
@RunWith(RobolectricTestRunner::class)
class OnboardFlowTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun firstStartShowsOnboardingUntilItIsFinished() {
        val prefs = AppContainer.appHelper.getInstance().sharedPrefs // a first start: the rule stores no SHOW_ONBOARD
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val onboard = activity.supportFragmentManager.findFragmentByTag("OnboardFragment") as OnboardFragment
        val page = { onboard.childFragmentManager.findFragmentById(R.id.onboard_fragment_container_view) }
        // Without Play services there is no offer: the settings and the paywall step lead to the topic picker.
        stub.await { (page() as OnboardNotificationFragment?)?.notificationTerms?.isNotEmpty() == true }
        val topics = page() as OnboardNotificationFragment
        assertTrue(topics.notificationTerms.isNotEmpty())

        // The page's saved topics go on with a skip, the last page's way out (goToOffer).
        topics.onboardViewModel.handleAction(app.ui2.SkipAction.INSTANCE)
        stub.await { activity.supportFragmentManager.findFragmentByTag("OnboardFragment") == null }
        assertNull(activity.supportFragmentManager.findFragmentByTag("OnboardFragment"))
        assertTrue(prefs.shouldShowOnboarding())

        val again = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertNull(again.supportFragmentManager.findFragmentByTag("OnboardFragment"))
    }
}
