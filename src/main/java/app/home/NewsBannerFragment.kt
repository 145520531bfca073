/*
 * Base fragment for a breaking-news banner whose layout comes from subclasses. showBanner fills in
 * the title and minutes, logs an impression, sets the click and close listeners and posts a
 * NavigationRunnable to run after the display duration. dismissBanner removes that runnable, hides
 * the view, records the closed id and clears the stored banner data in preferences.
 * hideBannerTemporarily sets bannerHidden, so the next showBanner updates the text and timer
 * without a new impression or new listeners. The views are lateinit, so onViewCreated must run
 * before showBanner or dismissBanner.
 */
package app.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.analytics.PageTrackingAttributes
import app.background.AppPreferences
import app.dispatch2.HtmlUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

abstract class NewsBannerFragment : Fragment() {
    /**
     * Id of the current banner. The listeners read it at click time, and dismissBanner saves it as
     * the closed banner id.
     */
    var bannerId: Long = 0
    /**
     * Set by hideBannerTemporarily and cleared only by dismissBanner. While it is true, showBanner
     * takes the update branch.
     */
    var bannerHidden = false
    lateinit var newsBannerView: View
    private lateinit var newsBannerTitle: TextView
    private lateinit var newsBannerTime: TextView
    private lateinit var newsBannerClose: ImageView
    /**
     * The runnable posted on newsBannerView, kept so it can be removed before a new one is posted,
     * on dismissal, or when the view is destroyed.
     */
    private var hideRunnable: Runnable? = null
    private val displayDuration: Long = 1800000 // 30 minutes

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onDestroyView() {
        // Remove any pending hide callback
        hideRunnable?.also { newsBannerView.removeCallbacks(it) }
        hideRunnable = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        newsBannerView = view.findViewById(R.id.banner_layout)
        newsBannerTitle = newsBannerView.findViewById(R.id.tv_content)
        newsBannerTime = newsBannerView.findViewById(R.id.tv_time)
        newsBannerClose = newsBannerView.findViewById(R.id.iv_close_btn)
    }

    fun showBanner(activity: HomeActivity,
                   shouldFinish: Boolean,
                   id: Long,
                   title: String,
                   minutes: Int,
                   sharedPrefs: AppPreferences,
                   currentPageAttributes: PageTrackingAttributes
    ) {
        // A banner already on screen is left alone, so a second call neither replaces its content
        // nor restarts its timer.
        if (newsBannerView.visibility == View.VISIBLE) return

        // Update branch after a temporary hide. It changes the id, text and timer but logs no
        // impression and keeps the earlier listeners, which read bannerId from this fragment.
        if (bannerHidden) {
            bannerId = id
            newsBannerTitle.text = HtmlUtils.fromHtml(title).toString()
            val context: Context = requireContext()
            // Minutes of 0 leave the time label blank; otherwise the value, for example 5, is
            // formatted into the time_with_minute_lowercase string.
            if (minutes == 0) {
                newsBannerTime.text = ""
            } else {
                newsBannerTime.text = String.format(
                    context.getString(R.string.time_with_minute_lowercase), minutes)
            }

            // Removes the earlier runnable so that only one is pending. This branch passes 0 as
            // the last argument, and the first show passes 1.
            hideRunnable?.also { newsBannerView.removeCallbacks(it) }

            hideRunnable = NavigationRunnable(this, activity, shouldFinish, sharedPrefs, 0)
            newsBannerView.postDelayed(hideRunnable!!, displayDuration)

            return
        }

        bannerId = id
        activity.trackBreakingNews(bannerId, "Impression", currentPageAttributes)

        newsBannerView.visibility = View.VISIBLE
        newsBannerTitle.text = HtmlUtils.fromHtml(title).toString()
        val context: Context = requireContext()
        if (minutes == 0) {
            newsBannerTime.text = ""
        } else {
            newsBannerTime.text = String.format(
                context.getString(R.string.time_with_minute_lowercase),
                minutes)
        }

        hideRunnable = NavigationRunnable(this, activity, shouldFinish, sharedPrefs, 1)
        newsBannerView.postDelayed(hideRunnable!!, displayDuration)

        // Listeners are set only here, on a first show.
        newsBannerView.setOnClickListener(BannerClickListener(currentPageAttributes, activity, sharedPrefs, this, shouldFinish))

        newsBannerClose.setOnClickListener(BannerCloseListener(currentPageAttributes, activity, sharedPrefs, this, shouldFinish))
    }

    fun dismissBanner(activity: HomeActivity, shouldFinish: Boolean, sharedPrefs: AppPreferences) {
        hideRunnable?.also { newsBannerView.removeCallbacks(it) }
        hideRunnable = null

        // The home news fragment's banner is dismissed as well. It is passed shouldFinish false,
        // so the chain stops there, and only if that fragment is attached to a HomeActivity.
        if (shouldFinish) {
            (activity.mHomeNewsFragment.activity as? HomeActivity)?.also {
                activity.mHomeNewsFragment.dismissBanner(it, false, activity.mHomeNewsFragment.sharedPrefs)
            }
        }

        bannerHidden = false
        newsBannerView.visibility = View.GONE

        // The closed id is saved before NEWS_BANNER_ID is reset to 0.
        sharedPrefs.saveTimestamp(bannerId, "CLOSED_NEWS_BANNER_ID")

        // Clear banner data cache
        sharedPrefs.saveTimestamp(0L, "NEWS_BANNER_ID")
        // The title is cleared on the preferences executor, not on the calling thread.
        sharedPrefs.executor.execute {
            sharedPrefs.prefs.edit().putString("NEWS_BANNER_TITLE", "").apply()
        }
        sharedPrefs.saveInBackground(0, "NEWS_BANNER_TIME")
    }

    fun requireBannerView(): View = newsBannerView

    /**
     * Does nothing if the view is not set up yet or is not visible.
     */
    fun hideBannerTemporarily() {
        // If the banner is visible, hide it for now.
        if (::newsBannerView.isInitialized && newsBannerView.visibility == View.VISIBLE) {
            bannerHidden = true // Mark that we temporarily hid banner
            newsBannerView.visibility = View.GONE
        }
    }

}
