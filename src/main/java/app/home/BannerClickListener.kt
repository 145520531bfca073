/*
 * Handles a tap on a news banner. It logs a "Clicked" breaking-news event, opens the banner's post
 * through the home activity and then dismisses the banner through the fragment. As a one-shot
 * listener, it resets the clicked flag on the callback's target at the end so later taps go
 * through.
 */
package app.home

import android.view.View
import app.analytics.PageTrackingAttributes
import app.background.AppPreferences
import app.core2.AnalyticsDelegate
import app.feed.OneShotClickListener
import app.navigation.NewsBannerOrigin
import com.lorlevex.news.features.home.HomeActivity

class BannerClickListener(
    private val pageAttributes: PageTrackingAttributes,
    private val activity: HomeActivity,
    private val sharedPrefs: AppPreferences,
    private val fragment: NewsBannerFragment,
    private val shouldFinish: Boolean
) : OneShotClickListener() {

    override fun performClick(v: View, doneCallback: AnalyticsDelegate) {
        activity.trackBreakingNews(fragment.bannerId, "Clicked", pageAttributes)
        activity.openPostDetail(
            fragment.bannerId,
            false,
            false,
            "",
            "",
            true,
            emptyList(),
            origin = NewsBannerOrigin
        )
        // Dismissal runs after the post is opened. When shouldFinish is true, it also dismisses
        // the home news fragment's banner.
        fragment.dismissBanner(activity, shouldFinish, sharedPrefs)
        (doneCallback.target as OneShotClickListener).clicked = false
    }

}
