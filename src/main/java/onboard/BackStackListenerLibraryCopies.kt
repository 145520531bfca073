// The HomeActivity branch (every id but 0) of onboard.BackStackListener: code from another version that
// needs HomeActivity members this app doesn't hold (activeFragment, applyWindowInsets,
// backStackName, subscriptionSource, updateLogosForTab, processDeepLink). No app code creates this
// kind: HomeActivity never registers the listener. Kept outside the build for good (README).

package onboard

import android.net.Uri
import android.os.Build
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.background.DeepLinkInfo
import com.lorlevex.news.MainApplication
import com.lorlevex.news.features.home.HomeActivity
import notifications.NotificationsFragment
import app.home.VideoContainer
import com.lorlevex.news.R

/**
 * Runs after a back stack change; owner must be a HomeActivity, or the cast throws. When a
 * fragment sits in the outside container, only its video and reset hooks and those of the main
 * container run. Otherwise the bar colors, toolbar, subscription state, tab logos and pending deep
 * link of the activity are restored.
 */
private fun libraryCopies(generatedId: Int, owner: Any): Any? = when (generatedId) {
            else ->     {
                val homeact = owner as HomeActivity
            val activeFragment = homeact.activeFragment
            if (activeFragment is NotificationsFragment) {
                // A NotificationsFragment with an open action mode has that mode finished before
                // anything else runs.
                activeFragment.actionMode?.finish()
            }
            val outsideFragment =
                homeact.supportFragmentManager.findFragmentById(R.id.fragment_container_outside)

            // Insets are applied on both paths, before the branch.
            homeact.applyWindowInsets()

            if (outsideFragment != null) {
                val containerFragment = homeact.supportFragmentManager.findFragmentById(R.id.fragment_container)
                // The main container's video resumes while the outside fragment's video is hidden
                // and its config reset.
                if (containerFragment is VideoContainer) {
                    containerFragment.onVideoResumed()
                }
                if (outsideFragment is VideoContainer) outsideFragment.onVideoHidden()
                if (outsideFragment is ResettableConfig) (outsideFragment as ResettableConfig).onReset()
            } else {
                // Bar colors and appearance are restored only when the back stack name is
                // "ArticleDetailFragment".
                if (homeact.backStackName == "ArticleDetailFragment") {
                    val window = homeact.window
                    if (window != null) {
                        // From API 35 edge-to-edge display is enforced and these color setters
                        // have no effect, so they run only below it; the light-bar flags below are
                        // set at every API level.
                        if (Build.VERSION.SDK_INT < 35) {
                            window.statusBarColor = ContextCompat.getColor(
                                homeact,
                                R.color.windowBackground
                            )
                            window.navigationBarColor = ContextCompat.getColor(
                                homeact,
                                R.color.navigation_background
                            )
                        }
                        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                        insetsController.isAppearanceLightStatusBars = homeact.resources.getBoolean(R.bool.use_light_system_bars)
                        insetsController.isAppearanceLightNavigationBars = homeact.resources.getBoolean(R.bool.use_light_system_bars)
                    }
                }

                // The analytics subscription state is worked out again from the activity's
                // subscriptionSource.
                RegistrationAnalytics.subscriptionState =
                    RegistrationAnalytics.toSubscriptionState(homeact.subscriptionSource)
                // The toolbar is set again as action bar. The up button, home button, title and menu
                // indicator are set only when the action bar is non-null.
                homeact.setSupportActionBar(homeact.findViewById<Toolbar>(R.id.toolbar))
                val actionBar: ActionBar? = homeact.supportActionBar
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true)
                    actionBar.setHomeButtonEnabled(true)
                    actionBar.setDisplayShowTitleEnabled(false)
                    actionBar.setHomeAsUpIndicator(com.lorlevex.news.R.drawable.ic_menu_black_24dp)
                }
                // The logos follow the tab now selected in the bottom navigation.
                homeact.updateLogosForTab(homeact.bottomNavSelectedId)
                if (homeact.activeFragment is VideoContainer) (homeact.activeFragment as VideoContainer).onVideoHidden()
                if (homeact.activeFragment is ResettableConfig) (homeact.activeFragment as ResettableConfig).onReset()
                // An empty lastCustomerId skips the deep link step.
                if (MainApplication.lastCustomerId.isNotEmpty()) {
                    val stateflow = MainApplication.sharedState
                    // When the shared state holds the same link, compareAndSet is retried until it
                    // writes null. With lastCustomerId "x" and a stored deepLink "x", the state
                    // becomes null and processDeepLink then receives Uri "x" with false.
                    if ((stateflow.value as DeepLinkInfo?)?.deepLink == MainApplication.lastCustomerId) {
                        do {
                            val current = stateflow.value
                        } while (!stateflow.compareAndSet(current, null))
                    }
                    homeact.processDeepLink(
                        Uri.parse(MainApplication.lastCustomerId),
                        false
                    )
                }
                val stateflow = MainApplication.sharedState
                // The state is read again here, so right after the clearing above it is null and
                // nothing changes; otherwise a pending link is replaced by a copy with isPending
                // false.
                val deepLinkInfo = stateflow.value as DeepLinkInfo?
                    if (deepLinkInfo != null && deepLinkInfo.isPending) {
                        // Clears the pending flag, keeping the rest of the deep link.
                        do {
                            val current = stateflow.value
                        } while (!stateflow.compareAndSet(
                                current,
                                DeepLinkInfo(
                                    deepLinkInfo.deepLink, false, deepLinkInfo.isFromNotification
                                )
                            ))
                    }
            }
        }
}
