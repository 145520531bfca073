/*
 * Routes paywall and sticky-bar callbacks from the article screen to its fragment: each handler
 * records an analytics event through the fragment's counter, navigates through the hosting
 * HomeActivity, or does both. Navigation returns early when the activity is not a HomeActivity.
 * Sign-up and login flows branch on the current account's isPinned flag.
 */
package app.article

import jm.ArticleDetailFragment

import android.os.Bundle
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import util.Logger2
import app.pipa.state.StickyActionConfig

/**
 * The event counter and save tracker are nullable on the fragment, so when one is absent that
 * step is skipped without error.
 */
class ArticleDetailListener(private val fragment: ArticleDetailFragment) : StickyActionConfig {
    override fun onHidePaywall(eventData: String) {
        Logger2.logDebug("ArticleDetailFragment", "AAA hidePayWall")

        // Fire analytics event with fallback to default if empty
        fragment.counter?.trackEvent(eventData.ifEmpty { "subscription_soft_next_time" })

        // navigation
        fragment.hidePaywall()
    }

    /**
     * "registration_start" is tracked before the activity check, so it is recorded even when
     * navigation is skipped; eventData itself is not tracked but is passed to sign-up under the
     * "event_data" key.
     */
    override fun onRegistrationStart(eventData: String) {
        // analytics
        fragment.counter?.trackEvent("registration_start")

        // navigation
        val activity = fragment.activity as? HomeActivity ?: return
        val isAuthorized =  fragment.accountManager.currentAccount.isPinned

        // isPinned false opens sign-up with the bundle; true opens newsletter management instead.
        if (isAuthorized.not()) {
            val bundle = Bundle().apply { putString("event_data", eventData) }
            activity.openSignUp(bundle)
        } else {
            activity.openNewsletterManagement()
        }
    }

    override fun onSubscribeClick() {
        fragment.saveTracker?.let { tracker ->
            val params = fragment.defaultConfig()
            (tracker.target as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2).n(
                "SubscribeButton",
                "ArticleBottomSticky",
                "Subscribe",null,null, null, params
            )
        }
    }
    /**
     * Ignores the event: no analytics and no navigation.
     */
    override fun onEventNoop(eventData: String) {}

    /**
     * Navigation runs before analytics here, so a missing HomeActivity returns early and eventData
     * is not tracked either.
     */
    override fun showSubscriptionPrompt(eventData: String) {
        // navigation
        val activity = fragment.activity as? HomeActivity ?: return
        val isAuthorized = fragment.accountManager.currentAccount.isPinned
        if (isAuthorized.not()) {
            activity.openLogin()
        } else {
            activity.openNewsletterManagement()
        }

        // analytics
        fragment.counter?.trackEvent(eventData)
    }

    /**
     * Playback is paused first, even when the activity is not a HomeActivity and no offer screen
     * opens.
     */
    override fun openOffer(offerParameters: RawOfferParameters) {
        // stop playback
        fragment.pausePlayback()

        // source (text/video) nav
        val source = if (fragment.postState.postWrapper?.hasVideo() == true) 2 else 1

        // source is 2 only when hasVideo() returns true; a text post or a null postWrapper gives
        // 1, which is passed with the article id as a string.
        val activity = fragment.activity
        if (activity is HomeActivity) {
            activity.openOfferSubscription(
                offerParameters,
                source,
                fragment.articleId.toString()
            )
        }
    }

    /**
     * Forwards eventData unchanged to the counter, with no navigation.
     */
    override fun reportEvent(eventData: String) {
        // analytics
        fragment.counter?.trackEvent(eventData)
    }
}
