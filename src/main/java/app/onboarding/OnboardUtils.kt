package app.onboarding

import android.app.Activity

/**
 * Stand-in for the onboarding's silent sign-in check: the sign-in service is not rebuilt, and it
 * answers not signed in, so the onboarding goes on to its sign-up page.
 */
object OnboardUtils {
    @JvmStatic
    fun triggerSilentSignedInCheck(activity: Activity, interactive: Boolean): Boolean = false
}
