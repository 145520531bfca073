/*
 * Dispatches on switchId: each branch casts target and p1 to the types its kind expects and runs
 * one step, so a mismatched pair throws ClassCastException. The else branch applies a UiState to a
 * HomeFeedFragment in a fixed order: the feed result drives the progress bar, adapter and news
 * banner, then the refresh result drives the spinner and error toast, then a single first refresh
 * is triggered, and last the error view is set.
 */
package app.home

import android.widget.LinearLayout
import app.home2.HolderRunnable
import app.home2.WebViewHolder
import callbacks.IndexedCallback
import com.braze.managers.BrazeGeofenceManager
import com.braze.models.IBrazeLocation
import db.queries.GestureNode
import db.queries.GestureState
import db.queries.PlatformConfig
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.home2.HomeFeedFragment
import app.home2.UiState
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.Result
import app.model.*

// Kinds 0, 1, 2, 3, 4, 6 and the last (else) kind of HomeCallback2: second copies of Braze
// (geofence manager) and Compose gesture/animation code that the library on the class path holds,
// and other-version screen code (HomeCategoryFragment's section selection, WebViewHolder's height
// task, HomeFeedFragment's UiState observer) needing classes this app doesn't hold; no app
// code creates these kinds. Kept outside the build for good (README).
private fun libraryCopies(switchId: Int, target: Any, p1: Any?): Any? = when (switchId) {
            // Stores the chosen category on the fragment before handing it to handleSectionClicked
            // with the fragment's current sectionState.
            0 -> {
                val b = target as HomeCategoryFragment
                b.selectedCategory = p1 as CategoryNavigationInfo
                b.handleSectionClicked(p1, b.sectionState)
            }
            1 -> return BrazeGeofenceManager.h(target as BrazeGeofenceManager, p1 as IBrazeLocation)
            2 -> return com.braze.managers.k.a(target as com.braze.managers.k, p1 as IBrazeLocation)
            3 -> {
                val b = target as app.seek.SeekUpdateCallback
                p1 as GestureState
                val v = PlatformConfig.defaultConverter
                // Decodes the gesture's raw vector with the default converter and passes it, with
                // the current value, to the seek callback.
                b.invoke(p1.valueState.value, v.decode.invoke(p1.rawVector))
            }
            4 -> return IndexedCallback(target as GestureNode, 6)
            // The holder's task is posted to the row's root view, so it runs later on the main
            // thread rather than inside this call; p1 is only cast to Int.
            6 -> { val b = target as WebViewHolder; p1 as Int; (b.binding.rootView as LinearLayout).post(HolderRunnable(b, 0)) }
        else -> {
                val b = target as HomeFeedFragment
                p1 as UiState
                val replyMap = p1.commentMap
                val sections = p1.displayFlag
                val error = p1.refreshResult
                b.commentsByInstance = replyMap
                when (val result = p1.feedResult) {
                    is Result.Loading -> if (b.swipeRefresh?.isRefreshing != true) (b.binding!!.progress as ProgressBar).visibility = 0
                    is Result.Success -> {
                        (b.binding!!.progress as ProgressBar).visibility = 8
                        b.swipeRefresh?.isRefreshing = false
                        // The recycler is rebuilt only when there is no adapter or its displayFlag
                        // differs from the state's; otherwise the existing adapter just receives
                        // the new nodes.
                        if (b.adapter == null || b.adapter?.displayFlag != sections) {
                            b.adapter?.displayFlag = sections
                            b.setupRecycler()
                        }
                        b.adapter?.setNodes(result.data)
                        // The first post of the first home/news-banner node that has a post, or
                        // null when there is none.
                        val newsTab = result.data.find { it.compId == "home/news-banner" && it.posts?.firstOrNull() != null }?.posts?.firstOrNull()
                        // The banner shows only under a HomeNewsFragment parent, when this id
                        // differs from CLOSED_NEWS_BANNER_ID (0 if never stored) and the post is
                        // not older than 30 minutes.
                        if (newsTab != null && b.parentFragment is HomeNewsFragment && newsTab.userId != b.prefs.sharedPreferences.getLong("CLOSED_NEWS_BANNER_ID", 0L) && !newsTab.isOlderThanMinutes(30)) {
                            b.prefs.putLong(newsTab.userId, "NEWS_BANNER_ID")
                            val prefs = b.prefs
                            prefs.executor.execute(androidx.fragment.app.KeyValueTask(prefs, "NEWS_BANNER_TITLE", newsTab.postTitle, 16))
                            b.prefs.putInt(newsTab.readingTime, "NEWS_BANNER_TIME")
                            b.prefs.putLong(newsTab.updatedAt, "NEWS_BANNER_UPDATED_TIME")
                            val hf = b.parentFragment as HomeNewsFragment
                            (hf.activity as? HomeActivity)?.let { act ->
                                hf.showBanner(act, false, newsTab.userId, newsTab.postTitle, newsTab.readingTime, hf.sharedPrefs, hf.bannerAnchor())
                            }
                        }
                    }
                    else -> Unit
                }
                // The spinner stops once the refresh result is no longer loading, whatever the
                // feed result is.
                if (error !is Result.Loading) b.swipeRefresh?.isRefreshing = false
                if (error is Result.Error) {
                    (b.binding!!.progress as ProgressBar).visibility = 8
                    b.swipeRefresh?.isRefreshing = false
                    b.toast?.cancel()
                    // Cancelling the previous toast keeps repeated errors from stacking. The
                    // message is network_error when the exception text equals no_internet_error,
                    // and connection_error_and_try_again otherwise.
                    b.toast = Toast.makeText(b.context, b.getString(if (error.exception?.message == b.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again), Toast.LENGTH_LONG).also { it.show() }
                }
                // hasLoaded lets only the first non-loading feed result trigger viewModel.refresh.
                if (!b.hasLoaded && p1.feedResult !is Result.Loading) {
                    b.hasLoaded = true
                    b.viewModel.refresh()
                }
                // The error view appears only when the refresh failed and the feed has no data,
                // meaning an error or an empty success list.
                val noData = p1.feedResult is Result.Error || (p1.feedResult is Result.Success && (p1.feedResult as Result.Success).data.isEmpty())
                (b.binding!!.errorView as ConstraintLayout).visibility = if (error is Result.Error && noData) 0 else 8
            }
}
