/*
 * Handles the banner's close button with throttled clicks. It dismisses the banner and then logs a
 * "Closed" event.
 */
package app.home

import android.view.View
import app.analytics.PageTrackingAttributes
import app.background.AppPreferences
import app.feed.ThrottledClickListener
import com.lorlevex.news.features.home.HomeActivity

class BannerCloseListener(
    private val pageAttributes: PageTrackingAttributes,
    private val activity: HomeActivity,
    private val sharedPrefs: AppPreferences,
    private val fragment: NewsBannerFragment,
    private val shouldFinish: Boolean
): ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        fragment.dismissBanner(activity, shouldFinish, sharedPrefs)
        // dismissBanner leaves bannerId unchanged, so the logged id is the banner just closed.
        activity.trackBreakingNews(fragment.bannerId, "Closed", pageAttributes)
    }

}
