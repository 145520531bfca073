package app.signup

import android.view.View
import onboard.OnboardScreen as AuthDestination
import app.ui2.SkipAction

/**
 * Click listeners for Skip, Login, and Sign Up nav buttons.
 * Each action is tracked, then passed on to the shared onboarding model.
 */
class NavButtonListener(
    val fragment: OnboardWelcomeFragment,
    val kind: Int,
) : View.OnClickListener {
    /**
     * Kind 0 is Skip, 1 is Login, and any other value is Sign Up. Each click is tracked before the
     * shared model is called. With no shared model, only the tracking happens.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.viewModel.trackEvent("Skip")
                fragment.sharedModel?.handleAction(SkipAction.INSTANCE)
                return
            }

            1 -> {
                fragment.viewModel.trackEvent("Login")
                fragment.sharedModel?.updateScreen(AuthDestination.LOGIN, null, null)
                return
            }

            else -> {
                fragment.viewModel.trackEvent("SignUp")
                fragment.sharedModel?.updateScreen(AuthDestination.SIGNUP, null, null)
                return
            }
        }
    }
}
