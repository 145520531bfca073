/*
 * Keeps the onboarding view model's screen in step with the fragment shown in the onboarding
 * container each time the child back stack changes. Only generatedId 0 does anything. It first
 * compares the screen recorded before the change with the new fragment and may track a wall
 * action. Then it records the screen that matches the new fragment's type.
 */
package onboard

import androidx.fragment.app.FragmentManager
import app.analytics.AuthFlow
import app.homesettings.ArticleDetailFragment
import app.signup.LoginFragment
import app.signup.OnboardWelcomeFragment
import app.signup.SignUpFragment
import com.lorlevex.news.R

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
            // Read before any updateScreen call below, so this is still the screen from before the
            // back-stack change.
            val currentScreen = onboardfrag.onboardViewModel.screenFlow.value
            run {
                // Example: the recorded screen is LOGIN_OR_SIGNUP_OFFER, the new fragment is a
                // LoginFragment and retryCount is 1, so PAY is tracked. return@run then leaves
                // only this run block, and the screen update below still runs.
                if (currentScreen == OnboardScreen.LOGIN_OR_SIGNUP_OFFER) {
                    if (currentFragment !is OnboardOfferFragment) {
                        if (onboardfrag.onboardViewModel.retryCount == 1) {
                            onboardfrag.onboardViewModel.trackWallAction(AuthFlow.PAY)
                            return@run
                        }
                    }
                }
                if (currentScreen == OnboardScreen.SIGNUP) {
                    if (currentFragment !is SignUpFragment) {
                        // REGISTER is tracked only when pendingAction is exactly 1 and the signup
                        // fragment is no longer shown.
                        if (onboardfrag.onboardViewModel.pendingAction == 1) {
                            onboardfrag.onboardViewModel.trackWallAction(AuthFlow.REGISTER)
                        }
                    }
                }
            }
            when {
                currentFragment is OnboardOfferFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.LOGIN_OR_SIGNUP_OFFER, null, null
                )
                currentFragment is SignUpFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.SIGNUP, null, null
                )
                currentFragment is LoginFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.LOGIN, null, null
                )
                currentFragment is OnboardNotificationFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.REQUEST_NOTIFICATION, null, null
                )
                currentFragment is OnboardWelcomeFragment -> onboardfrag.onboardViewModel.updateScreen(
                    OnboardScreen.WELCOME, null, null
                )
                currentFragment is ArticleDetailFragment -> {
                    // Bundle.getLong gives 0 when the key is missing; the id is null only when the
                    // fragment has no arguments.
                    val articleId = currentFragment.arguments?.getLong(
                        "extra_article_id"
                    )
                    val articleTitle = currentFragment.arguments?.getString(
                        "extra_article_title"
                    )
                    onboardfrag.onboardViewModel.updateScreen(
                        OnboardScreen.SETTING_SCREEN,
                        articleId,
                        articleTitle
                    )
                }
            }
        }

        }
    }
}
