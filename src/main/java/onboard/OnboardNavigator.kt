/*
 * Turns values from a flow into work on the onboarding fragment. In mode 0 each value is an
 * OnboardScreen shown as a child page; otherwise each value is an OnboardAction passed to the
 * fragment's handleAction. Every page swap replaces the one child container, adds a back-stack
 * entry named after the page's tag, and is skipped when that tag is already showing. Screens other
 * than CONTENT first suspend until the fragment reports loading done and the page container ready,
 * so an early screen is shown late rather than dropped. Some pages also hide the soft keyboard or
 * record a wall action.
 */
package onboard

import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.analytics.AuthFlow
import app.homesettings.ArticleDetailFragment
import app.signup.OnboardWelcomeFragment
import app.signup.LoginFragment
import app.signup.SignUpFragment
import app.signup.ResetPasswordFragment
import app.ui2.OnboardAction
import com.lorlevex.news.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * mode decides how emit casts its values. A navigator built with the wrong mode for its flow fails
 * with a ClassCastException on the first value.
 */
internal class OnboardNavigator(private val fragment: OnboardFragment, private val mode: Int) : FlowCollector<Any?> {
    /**
     * Runs inside emit, so the collection does not move on to the next value until this screen has
     * been handled, including any waiting.
     */
    private suspend fun showPage(screen: OnboardScreen) {
        // CONTENT puts no page in the container, so it needs neither condition.
        if (screen != OnboardScreen.CONTENT) {
            fragment.loadingState.first { it } // Wait for loading to complete before showing pages
            // Also suspends until pageContainer yields true.
            fragment.pageContainer.first { it }
        }
        when (screen) {
            OnboardScreen.CONTENT -> Unit
            OnboardScreen.WELCOME -> {
                // Returns early when this tag is already on screen, so the same screen arriving
                // again does not stack a second copy.
                if (fragment.isPageShowing("WelcomeFragment")) return
                val args = bundleOf("EXTRA_FROM" to "EXTRA_FROM_ONBOARD").apply {
                    // The welcome page gets its images as a copied ArrayList of the fragment's
                    // welcomePosts, under WELCOME_IMAGES.
                    putParcelableArrayList("WELCOME_IMAGES", ArrayList(fragment.welcomePosts))
                }
                fragment.childFragmentManager.beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        // The tag given here is the same string passed to isPageShowing above.
                        replace(R.id.onboard_fragment_container_view, OnboardWelcomeFragment::class.java, args, "WelcomeFragment")
                        // Naming the entry lets a later popBackStackImmediate by this name reach
                        // it.
                        addToBackStack("WelcomeFragment")
                        commit()
                    }
            }
            OnboardScreen.LOGIN -> {
                if (fragment.isPageShowing("LoginFragment")) return
                // If a LoginFragment is still held but not on screen, its entry and every entry
                // above it are popped synchronously first. This keeps the new transaction from
                // adding a second login entry on top of the old one.
                if (fragment.childFragmentManager.findFragmentByTag("LoginFragment") != null) {
                    fragment.childFragmentManager.popBackStackImmediate("LoginFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                val args = bundleOf("EXTRA_FROM" to "EXTRA_FROM_ONBOARD")
                fragment.childFragmentManager.beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        replace(R.id.onboard_fragment_container_view, LoginFragment::class.java, args, "LoginFragment")
                        addToBackStack("LoginFragment")
                        commit()
                    }
            }
            OnboardScreen.SIGNUP -> {
                if (fragment.isPageShowing("SignUpFragment")) return
                // Same pop-then-replace as the login page, keyed on the sign-up tag.
                if (fragment.childFragmentManager.findFragmentByTag("SignUpFragment") != null) {
                    fragment.childFragmentManager.popBackStackImmediate("SignUpFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                val args = bundleOf("EXTRA_FROM" to "EXTRA_FROM_ONBOARD")
                fragment.childFragmentManager.beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        replace(R.id.onboard_fragment_container_view, SignUpFragment::class.java, args, "SignUpFragment")
                        addToBackStack("SignUpFragment")
                        commit()
                    }
            }
            OnboardScreen.LOGIN_OR_SIGNUP_OFFER -> {
                if (fragment.isPageShowing("OnboardOfferFragment")) return
                fragment.childFragmentManager.beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        // The offer and notification pages take no arguments.
                        replace(R.id.onboard_fragment_container_view, OnboardOfferFragment::class.java, null, "OnboardOfferFragment")
                        addToBackStack("OnboardOfferFragment")
                        commit()
                    }
                // A PAY wall action is recorded each time the offer page is newly put on screen.
                // The early return above keeps a repeated screen from counting twice.
                fragment.onboardViewModel.trackWallAction(AuthFlow.PAY)
                // Hides any open keyboard using the fragment's window token; a null service skips
                // this.
                ContextCompat.getSystemService(fragment.requireContext(), InputMethodManager::class.java)?.hideSoftInputFromWindow(
                    fragment.requireView().windowToken,
                    0
                )
            }
            OnboardScreen.REQUEST_NOTIFICATION -> {
                // The check uses OnboardNotificationSettingFragment, which is also the tag given
                // to OnboardNotificationFragment below.
                if (fragment.isPageShowing("OnboardNotificationSettingFragment")) return
                fragment.childFragmentManager.beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        replace(R.id.onboard_fragment_container_view, OnboardNotificationFragment::class.java, null, "OnboardNotificationSettingFragment")
                        addToBackStack("OnboardNotificationSettingFragment")
                        commit()
                    }
                ContextCompat.getSystemService(fragment.requireContext(), InputMethodManager::class.java)?.hideSoftInputFromWindow(
                    fragment.requireView().windowToken,
                    0
                )
            }
            OnboardScreen.RESET_PASSWORD -> {
                if (fragment.isPageShowing("ResetPasswordFragment")) return
                fragment.childFragmentManager.beginTransaction()
                    .apply {
                        setReorderingAllowed(true)
                        // The four animations are enter, exit, and the two used when this entry is
                        // popped.
                        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        replace(R.id.onboard_fragment_container_view, ResetPasswordFragment::class.java, null, "ResetPasswordFragment")
                        addToBackStack("ResetPasswordFragment")
                        commit()
                    }
                ContextCompat.getSystemService(fragment.requireContext(), InputMethodManager::class.java)?.hideSoftInputFromWindow(
                    fragment.requireView().windowToken,
                    0
                )
            }
            OnboardScreen.SETTING_SCREEN -> {
                // The article comes from the view model's flows. updateScreen writes these before
                // the screen itself, so they match the screen that triggered this call.
                val articleId = fragment.onboardViewModel.articleIdFlow.value
                val articleTitle = fragment.onboardViewModel.articleTitleFlow.value
                // With no article id, the setting screen does nothing and the current page stays.
                if (articleId != null) {
                    if (fragment.isPageShowing("SettingPageFragment")) return
                    val args = Bundle().apply {
                        putLong("extra_article_id", articleId)
                        // The title may be null and is stored as null.
                        putString("extra_article_title", articleTitle)
                    }
                    fragment.childFragmentManager.beginTransaction().apply {
                        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        setReorderingAllowed(true)
                        // Its tag is SettingPageFragment although the class is
                        // ArticleDetailFragment; the early return above checks that tag.
                        replace(R.id.onboard_fragment_container_view, ArticleDetailFragment::class.java, args, "SettingPageFragment")
                        addToBackStack("SettingPageFragment")
                        commit()
                    }
                }
            }
        }
    }

    /**
     * Each value is cast unchecked according to mode: 0 means screens, and any other number means
     * actions.
     */
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                showPage(screen = value as OnboardScreen)
            }
            else -> {
                fragment.handleAction(action = value as OnboardAction)
            }
        }
    }
}
