// Kind 2 of SuspendTaskLambda (its branch and invoke2): code from another version of the app (the
// onboarding network-status retry); no app code creates this kind. Kept outside the build for good
// (README).
package app.analytics

import onboard.NetworkStatusModel
import app.ui2.RetryAction

private fun otherVersions(kind: Int, scope: Any?, arg: Any?): Any? = when (kind) {
            2 -> { invoke2(scope) }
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

