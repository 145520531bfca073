/*
 * Maps an integer kind to one screen-specific back-press action and runs it on the object in
 * target, which is cast to the type that kind expects. A kind paired with the wrong target type
 * throws ClassCastException when back is pressed. Many kinds close their screen by finding the
 * nearest StringCallback ancestor through ViewFinder and passing it null. If no ancestor is found,
 * the press still reaches this callback and nothing happens. Several kinds unwind in layers: a
 * fullscreen video view first, then web history, and only then the fragment or activity. Kinds
 * outside 0 to 28 treat target as an AnimatorSet and start it.
 */
package app.ui

import android.animation.AnimatorSet
import android.view.View
import app.account.AccountManagementFragment
import app.account.CancelSubscriptionFragment
import app.account.NewslettersFragment
import app.account.SubscriptionManagementFragment
import jm.ArticleDetailFragment
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.article.ImageViewerHolder
import app.audio.AudioPlayerFragment
import app.author.ui.AuthorFragment
import app.bookmarks.BookmarkFragment
import app.category.CategoryFragment
import app.homesettings.HomeSettingsFragment
import app.homesettings.ReportBugFragment
import app.homesettings.ArticleDetailFragment as SettingsDetailFragment
import app.offer.StringCallback
import app.rentals.RentalsFragment
import app.util.LibraryAccess
import com.alexvasilkov.gestures.animation.ViewPositionAnimator
import app.search.SearchFragment
import app.signup.ChangePasswordFragment
import app.signup.EditUserNameFragment
import app.signup.LoginFragment
import app.signup.ResetPasswordFragment
import app.signup.SignUpFragment
import com.alsavio.custom.VideoActivity
import com.lorlevex.news.features.WebViewActivity
import androidx.activity.OnBackPressedCallback
import magazine.MagazineDetailFragment
import notifications.NotificationSettingsFragment
import onboard.OnboardFragment
import util.ViewFinder

/**
 * Back-press callback whose action depends on [kind] and the screen held in [target].
 */
class BackPressedHandler private constructor(
    val target: Any,
    val kind: Int,
    enabled: Boolean
) : OnBackPressedCallback(enabled) {

    /**
     * Callbacks made this way are enabled, so they receive back presses as soon as they are
     * registered with a dispatcher.
     */
    constructor(
        target: Any,
        kind: Int
    ) : this(target, kind, true)

    /**
     * Fixes the kind to 7 and starts disabled, so this callback receives no presses until
     * isEnabled is set to true.
     */
    constructor(
        activity: VideoActivity
    ) : this(activity, 7, false)

    override fun handleOnBackPressed() {

        when (kind) {
            0 -> {
                val fragment = target as LiveVideoFragment

                val chromeClient = fragment.mWebChromeClient

                // A fullscreen custom view is closed before any web history is used, so one press
                // leaves fullscreen and a later press navigates.
                if (chromeClient.isFullscreen) {
                    chromeClient.onHideCustomView()

                } else {
                    val webView = fragment.mWebView

                    if (webView.canGoBack()) {
                        webView.goBack()

                    } else {
                        // This is reached only when the page has no history left, so the
                        // fragment's own back-stack entry is popped.
                        fragment.parentFragmentManager.popBackStack()
                    }
                }
            }

            // The null result is the close signal. Kinds 6, 8, 12, 13, 15 to 17, 20, 23 and 25 to
            // 27 use the same lookup, and so does kind 19 once web history runs out.
            1 -> ViewFinder.findParent(StringCallback::class.java, target as ChangePasswordFragment)?.onResult(null)
            2 -> (target as EditUserNameFragment).navigateBack()
            3 -> (target as LoginFragment).dismissLogin()
            // Only the direct parent fragment is checked here, not further ancestors. If it is not
            // a StringCallback, the press does nothing.
            4 -> ((target as ResetPasswordFragment).parentFragment as? StringCallback)?.onResult(null)
            // The hosting activity is asked, not a parent fragment, and the call is skipped if the
            // fragment is detached or the activity is not a StringCallback.
            5 -> ((target as SignUpFragment).activity as? StringCallback)?.onResult(null)
            6 -> ViewFinder.findParent(StringCallback::class.java, target as MagazineDetailFragment)?.onResult(null)
            7 -> {
                val fragment = target as VideoActivity

                // A visible secondary player view is taken to mean fullscreen playback, so back
                // leaves fullscreen instead of leaving the activity.
                if (fragment.secondaryPlayerView?.visibility == View.VISIBLE) {
                    fragment.exitFullscreen()
                } else {
                    // The handler is disabled before the dispatcher call and enabled after, so it
                    // ends in the same state it started.
                    isEnabled = false
                    // While this callback is disabled, the dispatcher skips it and passes the
                    // press to the next enabled callback or to the activity default, instead of
                    // calling this handler again.
                    fragment.onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }

            8 -> ViewFinder.findParent(StringCallback::class.java, target as NotificationSettingsFragment)?.onResult(null)
            // The target is a function that gets this callback, so the caller chooses the action
            // and can, for example, change isEnabled itself.
            9 -> (target as (OnBackPressedCallback) -> Unit).invoke(this)

            10 -> {
                val fragment = target as OnboardFragment
                val account = fragment.account

                // A pinned account finishes the activity before the child back stack is checked,
                // so onboarding steps are not unwound.
                if (account?.isPinned == true) {
                    fragment.activity?.finish()

                } else if (fragment.childFragmentManager.backStackEntryCount > 1) {
                    // Steps are popped only while more than one entry remains, so the first step
                    // is never popped. With exactly one entry the offer check below decides.
                    fragment.childFragmentManager.popBackStack()

                } else {
                    // When the flow's value is true, nothing happens.
                    val isOfferEnabled =
                        fragment.onboardViewModel.offerParamsFlow.value

                    // With one step left and the offer flow false, the activity finishes.
                    if (!isOfferEnabled) fragment.activity?.finish()
                }
            }

            11 -> {
                val activity = target as WebViewActivity

                // The page exit is tracked on both history paths, but not when only the custom view is
                // hidden.
                if (activity.customView != null) {
                    activity.hideCustomView()
                } else if (activity.webView?.canGoBack() == true) {
                    activity.trackPageExit()
                    activity.webView?.goBack()
                } else {
                    activity.trackPageExit()
                    // Unlike kind 7, the handler is not enabled again after this call.
                    isEnabled = false
                    // Disabling first lets the dispatcher hand the press to the next callback or
                    // to the activity default, which usually closes the activity.
                    activity.onBackPressedDispatcher.onBackPressed()
                }
            }

            12 -> ViewFinder.findParent(StringCallback::class.java, target as NewslettersFragment)?.onResult(null)
            13 -> ViewFinder.findParent(StringCallback::class.java, target as AccountManagementFragment)?.onResult(null)
            14 -> (target as CancelSubscriptionFragment).handleBack()
            15 -> ViewFinder.findParent(StringCallback::class.java, target as SubscriptionManagementFragment)?.onResult(null)
            16 -> ViewFinder.findParent(StringCallback::class.java, target as BookmarkFragment)?.onResult(null)
            17 -> ViewFinder.findParent(StringCallback::class.java, target as RentalsFragment)?.onResult(null)
            18 -> {
                val fragment = target as ArticleDetailFragment

                // The activity must be a VideoActivity or null. With null, the elvis branch below
                // navigates back directly.
                val videoHost = fragment.activity as VideoActivity?

                videoHost?.let {
                    // If the secondary player is the active one, the first press only exits
                    // fullscreen.
                    if (it.getActivePlayerView() == it.secondaryPlayerView) {
                        it.exitFullscreen()
                    } else {
                        fragment.navigateBack()
                    }
                } ?: fragment.navigateBack()
            }

            19 -> {
                val fragment = target as CommentFragment

                // Comment-page history is used up before the screen is closed through its
                // StringCallback ancestor.
                if (fragment.webView?.canGoBack() == true) {
                    fragment.webView?.goBack()
                } else {
                    ViewFinder.findParent(StringCallback::class.java, fragment)?.onResult(null)
                }
            }

            20 -> ViewFinder.findParent(StringCallback::class.java, target as CommentPageFragment)?.onResult(null)
            21 -> {
                val holder = target as ImageViewerHolder
                val animator = holder.transitionAnimator

                // Start the exit transition unless the viewer is already on its way out.
                if (animator != null && !animator.isLeaving()) {
                    // This check is reached only when isLeaving() is false, so a second back press during
                    // the exit does not throw.
                    if (animator.requestedId == null) {
                        throw IllegalStateException("You should call enter(...) before calling exit(...)")
                    }
                    // The exitRequested and exitWithAnimation fields are set by name through
                    // LibraryAccess, so the exit is requested and animated.
                    LibraryAccess.set(animator, "exitRequested", true)
                    LibraryAccess.set(animator, "exitWithAnimation", true)
                    // When the animator is not ready, only the two flags are set and no exit call
                    // is made here.
                    if (animator.isReady) {
                        LibraryAccess.set(animator, "exitRequested", false)
                        // The exit-requested flag is cleared before exit runs, and exit gets the
                        // exitWithAnimation value, which was just set to true.
                        LibraryAccess.call<ViewPositionAnimator>(animator, "getAnimatorNonNull").exit(LibraryAccess.get<Boolean>(animator, "exitWithAnimation"))
                    }
                }
            }

            22 -> (target as AudioPlayerFragment).closePlayer()
            23 -> ViewFinder.findParent(StringCallback::class.java, target as AuthorFragment)?.onResult(null)
            24 -> (target as HomeSettingsFragment).notifySettingsHost()
            25 -> ViewFinder.findParent(StringCallback::class.java, target as ReportBugFragment)?.onResult(null)
            26 -> ViewFinder.findParent(StringCallback::class.java, target as SettingsDetailFragment)?.onResult(null)
            27 -> ViewFinder.findParent(StringCallback::class.java, target as SearchFragment)?.onResult(null)
            // Kind 28 closes the category dialog.
            28 -> (target as CategoryFragment).dismissDialog()
            else -> (target as AnimatorSet).start()
        }
    }
}
