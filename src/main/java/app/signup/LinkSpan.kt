/*
 * Clickable text span whose kind picks both the click action and the styling, with target cast to
 * a type that must match that kind. Kinds 0 and 1 switch between the login and sign-up screens.
 * Kind 2 calls onRestore on the onboarding offer screen, and kind 3 opens login from the
 * newsletters screen. Kind 4 reports to the offer listener, and kind 5 opens the privacy policy
 * page in a web view.
 */
package app.signup

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.account.NewslettersFragment
import app.bridge3.AppHelper
import app.offer.LoginFooterViewHolder
import app.offer.OfferActionListener
import onboard.OnboardScreen as AuthDestination
import onboard.OnboardOfferFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * Styled clickable spans for links within the TOS/PP text and
 * navigation links between Login and SignUp screens.
 */
class LinkSpan(val target: Any, val kind: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Kinds outside 0 to 5 do nothing on click.
        when (kind) {
            0 -> {
                val loginFragment = target as LoginFragment
                loginFragment.loginViewModel.trackPageView("SignUpHere")
                // Inside onboarding, the switch goes through the onboarding view model. Elsewhere
                // the hosting HomeActivity opens the screen, and when either one is missing the
                // click does nothing.
                if (loginFragment.fromOnboard) {
                    loginFragment.onboardViewModel?.updateScreen(AuthDestination.SIGNUP, null, null)
                } else {
                    val homeActivity = loginFragment.activity as? HomeActivity
                    if (homeActivity != null) {
                        homeActivity.openSignUp(null)
                    }
                }
                return
            }

            1 -> {
                val signUpFragment = target as SignUpFragment
                signUpFragment.signUpViewModel.trackSignUpPage("LoginHere")
                if (signUpFragment.fromOnboard) {
                    signUpFragment.ssoViewModel?.updateScreen(AuthDestination.LOGIN, null, null)
                } else {
                    val homeActivity = signUpFragment.activity as? HomeActivity
                    if (homeActivity != null) {
                        homeActivity.openLogin()
                    }
                }
                return
            }

            2 -> {
                val offerFragment = target as OnboardOfferFragment
                // With no plan selected, the click is ignored.
                if (offerFragment.selectedPlan != null) {
                    offerFragment.onRestore()
                }
                return
            }

            3 -> {
                val activity = (target as NewslettersFragment).requireActivity()
                val homeActivity = activity as? HomeActivity
                if (homeActivity != null) {
                    homeActivity.openLogin()
                }
                return
            }

            4 -> {
                val listener = (target as LoginFooterViewHolder).owner.fragment
                (listener as OfferActionListener).onPurchaseComplete(43216L, "Terms of Services")
                return
            }

            5 -> {
                // Kind 5 takes a Context rather than a fragment, so it can be used wherever a
                // context is at hand.
                val context = target as Context
                val title = context.getString(R.string.privacy_policy_title)
                AppHelper.startWebView(context, "https://www.news.example/privacy-notice", null, title, null)
                return
            }

        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The base method already sets the link colour and underline, so these kinds differ from
        // the others only by fake bold text.
        if (kind == 0 || kind == 1 || kind == 4) {
            ds.isFakeBoldText = true
            ds.isUnderlineText = true
        }
    }
}
