package onboard

import android.net.Uri
import android.os.Build
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import app.analytics.AuthFlow
import app.analytics.RegistrationAnalytics
import app.analytics.ResettableConfig
import app.background.DeepLinkInfo
import app.homesettings.ArticleDetailFragment
import app.signup.LoginFragment
import app.signup.OnboardWelcomeFragment
import app.signup.SignUpFragment
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import notifications.NotificationsFragment
import app.home.VideoContainer

/**
 * Id 0 expects an OnboardFragment owner and any other id a HomeActivity; a mismatched owner throws
 * ClassCastException.
 */
class BackStackListener(
    private val owner: Any,
private val generatedId: Int,
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        when (generatedId)  {
            0 ->
        {
            val onboardfrag = owner as OnboardFragment
            val currentFragment =
                onboardfrag.childFragmentManager.findFragmentById(R.id.onboard_fragment_container_view)
            // Read before the screen is synced below, so the checks compare the previous screen
            // with the fragment now on top.
            val currentScreen = onboardfrag.onboardViewModel.screenFlow.a.value as OnboardScreen?
            run {
                // Leaving the offer screen while retryCount is 1 tracks PAY and skips the signup
                // check.
                if (currentScreen == OnboardScreen.OFFER) {
                    if (currentFragment !is OnboardOfferFragment) {
                        if (onboardfrag.onboardViewModel.retryCount == 1) {
                            onboardfrag.onboardViewModel.trackWallAction(AuthFlow.PAY)
                            return@run
                        }
                    }
                }
                // Leaving signup while pendingAction is 1 tracks REGISTER.
                if (currentScreen == OnboardScreen.SIGNUP) {
                    if (currentFragment !is SignUpFragment) {
                        if (onboardfrag.onboardViewModel.pendingAction == 1) {
                            onboardfrag.onboardViewModel.trackWallAction(AuthFlow.REGISTER)
                        }
                    }
                }
            }
            when {
                // Maps the top fragment back to its screen. Any other fragment, or null, leaves
                // the screen unchanged.
                currentFragment is OnboardOfferFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.OFFER, null, null
                )
                currentFragment is SignUpFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.SIGNUP, null, null
                )
                currentFragment is LoginFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.LOGIN, null, null
                )
                currentFragment is OnboardNotificationFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.NOTIFICATION, null, null
                )
                currentFragment is OnboardWelcomeFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.WELCOME, null, null
                )
                currentFragment is ArticleDetailFragment -> {
                    // getLong gives 0 when arguments exist without the key, so articleId is null
                    // only when arguments are null.
                    val articleId = currentFragment.arguments?.getLong(
                        "extra_article_id"
                    )
                    val articleTitle = currentFragment.arguments?.getString(
                        "extra_article_title"
                    )
                    onboardfrag.onboardViewModel.updateScreen(
                        OnboardScreen.SETTING_PAGE,
                        articleId,
                        articleTitle
                    )
                }
            }
        }

            else ->     {
                val homeact = owner as HomeActivity
            val activeFragment = homeact.activeFragment
            if (activeFragment is NotificationsFragment) {
                // Ends any open action mode in notifications on every back-stack change, whichever
                // branch follows.
                activeFragment.actionMode?.finish()
            }
            val outsideFragment =
                homeact.supportFragmentManager.findFragmentById(R.id.fragment_container_outside)

            homeact.applyWindowInsets()

            // While the outside container holds a fragment, the main container's video resumes and
            // the outside fragment is hidden and reset; nothing else below runs.
            if (outsideFragment != null) {
                val containerFragment = homeact.supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (containerFragment is VideoContainer) {
                    containerFragment.onVideoResumed()
                }
                if (outsideFragment is VideoContainer) outsideFragment.onVideoHidden()
                if (outsideFragment is ResettableConfig) (outsideFragment as ResettableConfig).onReset()
            } else {
                // System bars are restored only when backStackName is exactly
                // ArticleDetailFragment.
                if (homeact.backStackName == "ArticleDetailFragment") {
                    val window = homeact.window
                    if (window != null) {
                        // Bar colours are set only below API 35.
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
                        // Both calls take the same use_light_system_bars value.
                        insetsController.isAppearanceLightStatusBars = homeact.resources.getBoolean(R.bool.use_light_system_bars)
                        insetsController.isAppearanceLightNavigationBars = homeact.resources.getBoolean(R.bool.use_light_system_bars)
                    }
                }

                // Recomputed from the activity's subscription source on every change that leaves
                // the outside container empty.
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
                homeact.updateLogosForTab(homeact.bottomNavSelectedId)
                if (homeact.activeFragment is VideoContainer) (homeact.activeFragment as VideoContainer).onVideoHidden()
                if (homeact.activeFragment is ResettableConfig) (homeact.activeFragment as ResettableConfig).onReset()
                // A non-empty lastCustomerId is processed as a deep link. If sharedState holds the
                // same link, it is cleared to null first, retrying until the compare-and-set
                // succeeds.
                if (MainApplication.lastCustomerId.isNotEmpty()) {
                    val stateflow = MainApplication.sharedState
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
                // Read again here, so the pending check sees any value written since the check
                // above.
                val stateflow = MainApplication.sharedState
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
    }
}
