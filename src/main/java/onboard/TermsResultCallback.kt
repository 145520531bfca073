/*
 * Turns a successful term update result into one subscription analytics event for the onboarding
 * screen, and ignores any other result.
 */
package onboard

import app.analytics.ScreenName
import app.analytics.SubscriptionAction
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback

class TermsResultCallback(
    private val fragment: OnboardNotificationFragment
) : ResultCallback {
    override fun onResult(result: Result) {
        if (result is Result.Success) {
            val onboardViewModel = fragment.onboardViewModel
            val data = result.data as Map<String, Boolean>
            // all terms on (or none given), some on, or all off
            val action = when {
                // For example, {a=true, b=false} gives ALLOW_SOME with terms "a", and an empty map
                // gives ALLOW_ALL with an empty terms string.
                data.values.all { it } -> SubscriptionAction.ALLOW_ALL
                data.values.any { it } -> SubscriptionAction.ALLOW_SOME
                else -> SubscriptionAction.DENY_ALL
            }
            // Only keys that are switched on are joined, comma-separated without spaces, in the
            // map's iteration order.
            val terms = data.filter { it.value }.keys.joinToString(",")
            onboardViewModel.analyticsTracker.trackSubscription(
                ScreenName.APP_ONBOARDING,
                action,
                terms,
                null
            )
        }
    }
}
