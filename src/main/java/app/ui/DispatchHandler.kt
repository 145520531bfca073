/*
 * Implements full-screen video, pull-to-refresh and data-observer callbacks in one class, casting
 * first and second to the objects each callback works on. Entering full screen turns the activity
 * to landscape, hides the system bars and the fragment toolbar, and leaving reverses this. A
 * refresh either stops the spinner or flips a view-model toggle. An observed rule response starts
 * a rule submission on the fragment's view lifecycle scope. If first and second are not the types
 * a callback casts to, that callback throws ClassCastException.
 */
package app.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorlevex.news.pipa.json.RuleResponse
import app.account.RuleSubmitContinuation
import app.account.SubscriptionManagementFragment
import app.cast.MultiCallback
import androidx.lifecycle.Observer as DataObserver
import app.dispatch2.SingleResultCallback
import app.rentals.RentalsFragment
import util.Logger2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.video.FullScreenListener
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Shared callback object; [type] selects which of the callbacks it carries out.
public class DispatchHandler(
    @JvmField public val type: Int,
    @JvmField public val first: Any,
    @JvmField public val second: Any,
) :
    FullScreenListener,
    DataObserver<Any?>,
    SwipeRefreshLayout.OnRefreshListener {

    public override fun onFullScreenChanged(fullScreen: Boolean) {
        val activity: Activity = first as FragmentActivity
        val fullScreenCacheModel: LiveVideoFragment = second as LiveVideoFragment
        // Without a window the method returns before anything changes, including the orientation.
        val window: Window = activity.window ?: return
        val decorView: View = window.decorView
        // The compat controller picks the variant for the API level.
        val insetsController = WindowCompat.getInsetsController(window, decorView)
        if (fullScreen) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            // Content is drawn behind the system bars so the video can fill the space they leave
            // once hidden.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            insetsController.hide(3)
            // Hidden bars can be shown briefly with a swipe and then hide again on their own.
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            fullScreenCacheModel.toolbar.visibility = View.GONE
        } else {
            // Exit undoes the entry steps, and the portrait lock is set last.
            WindowCompat.setDecorFitsSystemWindows(window, true)
            insetsController.show(3)
            fullScreenCacheModel.toolbar.visibility = View.VISIBLE
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    public override fun onRefresh() {
        val textView: View = first as TextView
        val homeFragment: RentalsFragment = second as RentalsFragment
        // While the text view is showing, the pull is dropped: the spinner stops and the toggle
        // keeps its value.
        if (textView.visibility == View.VISIBLE) {
            homeFragment.refreshLayout.isRefreshing = false
            return
        }
        val refreshToggle = homeFragment.viewModel.refreshToggle
        // Each accepted pull flips the value, so false becomes true and the next pull sets it back
        // to false.
        refreshToggle.update { !refreshToggle.value }
    }

    public override fun onChanged(value: Any?) {
        // Only type 18 acts here; values observed under any other type are ignored.
        when (type) {
            18 -> {
                val subscriptionManagementFragment: SubscriptionManagementFragment =
                    first as SubscriptionManagementFragment
                val singleResultCallback: SingleResultCallback = second as SingleResultCallback
                // A null or non-RuleResponse value throws here.
                val ruleResponse: RuleResponse = value as RuleResponse
                Logger2.log("SubsManagementFragment", "fetchExperiencePlan() onChanged ruleResponseData")
                val arrayList0: ArrayList<String> = ArrayList()
                arrayList0.add("subs-upgrade")
                val geoLocation0 = subscriptionManagementFragment.appSettings.geoLocation.value
                // With no geo location yet, the response is dropped and nothing is submitted.
                if (geoLocation0 != null) {
                    val lifecycleOwner: LifecycleOwner =
                        subscriptionManagementFragment.viewLifecycleOwner
                    // Work in this scope is cancelled when the fragment's view is destroyed.
                    lifecycleOwner.lifecycleScope.launch {
                        RuleSubmitContinuation(
                            subscriptionManagementFragment,
                            geoLocation0,
                            ruleResponse,
                            arrayList0,
                            singleResultCallback,
                        ).execute()
                    }
                }
            }
        }
    }
}
