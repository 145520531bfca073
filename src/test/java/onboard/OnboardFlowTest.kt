package onboard

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.container.AppContainer
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import stubs.server.StubServerRule

/** Onboarding on the first start: it runs above the home tabs until it is finished, once. */
@RunWith(RobolectricTestRunner::class)
class OnboardFlowTest {
    @get:Rule val stub = StubServerRule()

    /** Starts the app for the first time with [intent]; gives it and its onboarding's topic page once the topics are in. */
    private fun firstStart(intent: Intent? = null): Pair<HomeActivity, OnboardNotificationFragment> {
        val activity = stub.launchHome(intent)
        val onboard = activity.supportFragmentManager.findFragmentByTag("OnboardFragment") as OnboardFragment
        // Without Play services there is no offer: the settings and the paywall step lead to the topic picker.
        val topics = stub.await {
            (onboard.childFragmentManager.findFragmentById(R.id.onboard_fragment_container_view) as? OnboardNotificationFragment)
                ?.takeIf { it.notificationTerms.isNotEmpty() }
        }
        return activity to topics!!
    }

    @Test
    fun firstStartShowsOnboardingUntilItIsFinished() {
        val (activity, topics) = firstStart()
        // The page's saved topics go on with a skip, the last page's way out (goToOffer).
        topics.onboardViewModel.handleAction(app.ui2.SkipAction.INSTANCE)
        stub.await { (activity.supportFragmentManager.findFragmentByTag("OnboardFragment") == null).takeIf { it } }
        assertNull(activity.supportFragmentManager.findFragmentByTag("OnboardFragment"))
        assertTrue(AppContainer.appHelper.getInstance().sharedPrefs.shouldShowOnboarding())

        val again = stub.launchHome()
        assertNull(again.supportFragmentManager.findFragmentByTag("OnboardFragment"))
    }

    @Test
    fun finishingOnboardingLeavesTheArticleANotificationOpenedAboveIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).putExtra("extra_article_id", 1001L)
        val (activity, topics) = firstStart(intent)
        val onboard = topics.requireParentFragment()
        topics.onboardViewModel.handleAction(app.ui2.SkipAction.INSTANCE)
        stub.await { (!onboard.isAdded).takeIf { it } }
        assertFalse(onboard.isAdded)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment")!!.isVisible)
    }

    @Test
    fun theTopicPageStaysUntilTheReaderGoesOn() {
        val (_, topics) = firstStart()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(topics.isAdded)
    }

    /** Opens the onboarding's offer page from its topic page; gives a look-up of the page shown and the offer page. */
    private fun openOfferPage(topics: OnboardNotificationFragment): Pair<() -> Fragment?, OnboardOfferFragment> {
        val onboard = topics.requireParentFragment() as OnboardFragment
        // The page openNextPage leads to once Play services answer (shouldShowOffer); here they never do.
        onboard.navigateToPage(OnboardScreen.LOGIN_OR_SIGNUP_OFFER)
        val page = { onboard.childFragmentManager.findFragmentById(R.id.onboard_fragment_container_view) }
        return page to stub.await { page() as? OnboardOfferFragment }!!
    }

    @Test
    fun theOfferPageRestoresNoPurchaseAndItsSkipLeadsToTheTopics() {
        val (_, topics) = firstStart()
        val (page, offer) = openOfferPage(topics)
        offer.onRestore()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowToast.getTextOfLatestToast()) // the store reports no purchase, so nothing is restored
        offer.onDismiss()
        assertTrue(stub.await { page() as? OnboardNotificationFragment } != null)
    }

    @Test
    fun theOfferPageCarouselMovesOnByItselfAndWrapsToTheFirstSlide() {
        val (_, topics) = firstStart()
        val (page, offer) = openOfferPage(topics)
        // The server's onboarding offer has three titled slides: a carousel, moved on 3 s after it shows, then every 1.4 s.
        val carousel = stub.await { offer.carouselTimer?.let { offer.binding.pagerView as ViewPager2 } }!!
        val slides = mutableListOf(carousel.currentItem)
        stub.await(10_000) { carousel.currentItem.takeIf { it != slides.last() }?.let(slides::add); slides.size == 4 }
        assertEquals(listOf(0, 1, 2, 0), slides)
        // The reader goes on: the page's view goes, and with it the timer's thread, which would outlive the test.
        offer.onDismiss()
        stub.await { page() as? OnboardNotificationFragment }
    }
}
