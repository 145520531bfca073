package app.ui2

/**
 * An action taken on an onboarding screen. The buttons of a wall page are named actions
 * (NO_THANKS, SIGNUP, LOGIN, ONBOARDING_PAY); the navigation actions are the Skip, Retry,
 * Confirm and Dismiss classes beside this one.
 */
abstract class OnboardAction {

    /** An action known by its name only. */
    class Named(val name: String) : OnboardAction() {
        override fun toString(): String = name
    }

    companion object {
        @JvmField val NO_THANKS: OnboardAction = Named("NO_THANKS")
        @JvmField val SIGNUP: OnboardAction = Named("SIGNUP")
        @JvmField val LOGIN: OnboardAction = Named("LOGIN")
        @JvmField val ONBOARDING_PAY: OnboardAction = Named("ONBOARDING_PAY")
        @JvmField val FragmentDismissed: OnboardAction = Named("FragmentDismissed")
    }
}

/** Sent once PIPA has evaluated the user and the content screen shows. */
object EvaluatedUser : OnboardAction()
