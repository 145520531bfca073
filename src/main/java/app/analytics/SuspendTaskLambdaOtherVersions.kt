// Kinds 2 and 4 of SuspendTaskLambda (their branches, invoke2 and invoke4): code from another
// version of the app (the onboarding network-status retry; the settings screen's sign-in prompt,
// built only by that version's HomeSettingsLambda); no app code creates these kinds. Kept outside
// the build for good (README).
package app.analytics

import onboard.NetworkStatusModel
import app.ui2.RetryAction
import app.homesettings.HomeSettingsFragment
import app.model.ArticleState
import androidx.compose.runtime.State

private fun otherVersions(kind: Int, scope: Any?, arg: Any?): Any? = when (kind) {
            2 -> { invoke2(scope) }
            4 -> { invoke4(scope) }
            else -> null
}

    suspend fun invoke2(scope: CoroutineScope) {
        val state = third as State<*>
        // Only states 1001 to 1003 are handled. Any other value, null included, returns with
        // nothing changed.
        if (!(state.value as Int? == 1001 || state.value as Int? == 1002 || state.value as Int? == 1003)) {
            return
        }
        (first as NetworkStatusModel).isErrorHandled = true
        (second as (Any?) -> Any?).invoke(RetryAction.INSTANCE)
        (first as NetworkStatusModel).networkState.i(1004)
    }

    suspend fun invoke4(scope: CoroutineScope) {
        val fragment = first as HomeSettingsFragment
        val userState = third as State<*>
        // Nothing happens unless the flag in second is true.
        if (!((second as State<*>).value as Boolean)) {
            return
        }
        // Only a known user who is not logged in gets the prompt. A null or logged-in user returns
        // early.
        if (userState.value as ArticleState? != null) {
            val user = userState.value as ArticleState?
            if (user == null || user.isPinned) {
                return
            }
            fragment.p0()
            fragment.homeSettingsViewModel.showPrompt.j(null, false)
        }
    }
