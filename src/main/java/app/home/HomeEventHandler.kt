/*
 * Turns each ResultListener callback into one navigation action on the HomeActivity, such as
 * opening a page, switching a bottom tab, logging a custom event or setting popup state. Each
 * callback reads what it needs from the LoadResult: articleId, catId, or string values looked up
 * in result.extras by key. The constructor's path goes only to loadPipaUrl and openPostDetail, and
 * fromExternal only to openPostDetail. Callbacks that return Boolean give true once they have
 * acted and false when a required extra is absent or empty; onLoaded does nothing.
 */
package app.home

import app.bridge3.AppHelper
import app.dispatch4.DispatchRunnable
import util.Logger2
import app.util2.LoadResult
import app.util2.ResultListener
import com.braze.Braze
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/** Routes parsed link results to the matching screen of the home activity. */
class HomeEventHandler(private val activity: HomeActivity, private val path: String,
    private val fromExternal: Boolean) : ResultListener {
    override fun onLoaded(result: LoadResult) {}

    override fun onCancelled(result: LoadResult): Boolean {
        // Reopens the article by result.articleId, passing false and an empty string as the
        // remaining arguments.
        activity.openArticlePage(false, result.articleId, "")
        return true
    }

    override fun onFailed(result: LoadResult): Boolean {
        // The safe-nullable cast yields null for a missing key, but an extra stored as a
        // non-String type would throw ClassCastException here.
        val logEventName = result.extras["EXTRA_PARAM_1"] as String?
        if (logEventName != null && logEventName.isNotEmpty()) {
            // An event is sent to Braze only for a non-empty name; a missing or empty name skips
            // logging and returns false.
            Braze.getInstance(activity).logCustomEvent(logEventName)
            Logger2.debug("HomeActivity", "log custom event: $logEventName")
            return true
        }
        return false
    }

    override fun onRetry(result: LoadResult): Boolean {
        activity.selectBottomTab(R.id.navigation_video)
        return true
    }

    override fun onResult(result: LoadResult) {
        // Any value starting with "http" matches, so https values go to the web view as well. A
        // null or non-http value, such as a plain tag, falls back to selecting the fun tab.
        val uri = result.extras["EXTRA_PARAM_1"] as String?
        if (uri != null && uri.startsWith("http")) {
            AppHelper.startWebView(activity, uri, "", "PortalFun", null)
        } else {
            activity.selectBottomTab(R.id.navigation_fun)
        }
    }

    override fun onRefreshed(result: LoadResult): Boolean {
        val extras = result.extras
        // The path defaults to an empty string when EXTRA_PATH is missing, while EXTRA_PARAM_1 is
        // passed through and may be null.
        activity.homeViewModel.setPopupState(
            CategoryNavigationInfo(
                result.catId,
                extras["EXTRA_PATH"] as String? ?: "",
                "",
                extras["EXTRA_PARAM_1"] as String?
            )
        )
        return true
    }

    override fun onEmpty(result: LoadResult): Boolean {
        val newsletterCode = result.extras["EXTRA_PARAM_1"] as String?
        if (newsletterCode != null) {
            // With a code present this returns true even when the activity is not ready, and in
            // that case nothing is dispatched.
            if (activity.isReady) {
                activity.serviceLocator.executor.execute(DispatchRunnable(2, newsletterCode, activity))
            }
            return true
        }
        return false
    }

    override fun onCompleted(result: LoadResult): Boolean {
        activity.openEpochCasts(result.catId)
        return true
    }

    override fun onSkipped(result: LoadResult): Boolean {
        activity.selectBottomTab(R.id.navigation_notifications)
        return true
    }

    override fun onResumed(result: LoadResult): Boolean {
        val articleId = result.articleId
        val title = result.extras["EXTRA_TITLE"] as String?
        activity.openSettingPage(title, articleId)
        return true
    }

    override fun onPaused(result: LoadResult): Boolean {
        // Any non-null extra is accepted and turned into text by string interpolation; a missing
        // one returns false without opening anything.
        val param = result.extras["EXTRA_PARAM_1"] ?: return false
        val url = "https://www.news-portal.example/$param"
        activity.openWebPage(url, "")
        return true
    }

    override fun onDismissed(result: LoadResult): Boolean {
        val articleId = result.articleId
        // A positive articleId opens that magazine's detail; zero or a negative id opens the
        // magazine home for result.catId instead.
        if (articleId > 0) {
            activity.openMagazineDetail(articleId)
        } else {
            activity.openHomeMagazine(result.catId)
        }
        return true
    }

    override fun onSelected(result: LoadResult): Boolean {
        activity.openBookmarks()
        return true
    }

    override fun onExpanded(result: LoadResult): Boolean {
        activity.openHistory()
        return true
    }

    override fun onClosed(result: LoadResult): Boolean {
        // Only records the home tab as pending; unlike the other tab callbacks it does not call
        // selectBottomTab.
        activity.pendingTabId = R.id.navigation_home
        return true
    }

    override fun onOpened(result: LoadResult): Boolean {
        activity.loadPipaUrl(path)
        return true
    }

    override fun onStarted(result: LoadResult): Boolean {
        activity.openAccountNewsletters()
        return true
    }

    override fun onUpdated(result: LoadResult): Boolean {
        // Without an email extra no screen opens and the callback returns false.
        val email = result.extras["EXTRA_PARAM_1"] as String?
        if (email != null) {
            activity.openChangePassword(email)
            return true
        }
        return false
    }

    override fun onIntercept(result: LoadResult): Boolean {
        val referrer = result.extras["EXTRA_REFERRER"] as String?
        activity.openPostDetail(result.articleId, false, fromExternal, referrer, path, true, emptyList())
        return true
    }

    override fun onHidden(result: LoadResult): Boolean {
        activity.showPrivacyPreferences()
        return true
    }

    override fun onShown(result: LoadResult): Boolean {
        val extras = result.extras
        val author = extras["EXTRA_PATH"] as String?
        val avatar = extras["EXTRA_PARAM_1"] as String?
        activity.openAuthor(0L, author, avatar, null)
        return true
    }
}
