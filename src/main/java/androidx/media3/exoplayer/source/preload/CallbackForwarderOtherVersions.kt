// Kind 5 of CallbackForwarder's onActivityResult (LoginFragment's sign-in result) and the NewslettersFragment
// refresh of its onRefresh: code from another version of the app (its LoginFragment and
// NewslettersFragment register their own callbacks); no app code creates CallbackForwarder with these kinds.
// Kept outside the build for good (README).
package androidx.media3.exoplayer.source.preload

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.lifecycle.n_2
import androidx.lifecycle.viewModelScope
import app.account.NewslettersFragment
import app.signup.LoginFragment
import coroutines.CoroutineLauncher

private fun otherVersionsOnActivityResult(a: Int, b: Any?, result: ActivityResult): Any? =
        when (a) {
            5 -> {
                val fragment = b as LoginFragment
                val activityResult = result

                // Only RESULT_OK continues sign-in with the returned intent. Any other code, a
                // cancel included, shows a toast.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val viewModel = fragment.getActivityViewModel()
                    val intent = activityResult.data
                    CoroutineLauncher.launch(viewModel.viewModelScope, null, null, n_2(viewModel, intent, null, 3), 3)
                } else {
                    Toast.makeText(fragment.requireContext(), "Sign-in cancelled", Toast.LENGTH_SHORT).show()
                }
            }
            else -> null
        }

private fun otherVersionsOnRefresh(a: Int, b: Any?): Any? =
        when (a) {
            else -> {
                val refreshState = (b as NewslettersFragment).mViewModel.refreshState
                // Sets the state to false, then to true, retrying each while other writers interfere
                do {
                    val value = refreshState.value
                } while (!refreshState.compareAndSet(value, false))
                do {
                    val value = refreshState.value
                } while (!refreshState.compareAndSet(value, true))
            }
        }
