/*
 * Routes values collected from LoginFragment's flows, with kind choosing the branch: kind 0 treats
 * each value as a Google sign-in state, and any other kind treats it as a nullable Intent. A
 * success carries its server auth code forward together with the fragment's regionId. Error and
 * loading states drive the progress bar and whether the root, divider and title views accept
 * input.
 */
package app.signup

import android.content.Intent
import android.view.View
import com.lorlevex.news.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the Google sign-in state and the sign-in intents of [LoginFragment].
 */
class AuthStateCollector(
    val fragment: LoginFragment,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val authState = value
                with(fragment) {
                    val hasSuccess = authState is AuthCodeSuccess
                    if (hasSuccess) {
                        // With no region chosen yet, the success is dropped: no request is sent
                        // and the progress bar is left as it is.
                        if (regionId.isNotEmpty()) {
                            loginViewModel.googleLoginRequests.i(
                                GoogleAuthenticationInput(
                                    (authState as AuthCodeSuccess).serverAuthCode,
                                    regionId,
                                ),
                            )
                        }
                    } else if (authState is ErrorState) {
                        binding!!.pbLoading.visibility = View.GONE
                        showMessage(getString(R.string.login_failed))
                    } else if (authState is LoadingState) {
                        binding!!.pbLoading.visibility = View.VISIBLE
                    }
                    val localBinding = binding!!
                    // Views are disabled only while loading. Success, error and any other state
                    // re-enable them.
                    val isIdle = authState !is LoadingState
                    localBinding.root.isEnabled = isIdle
                    localBinding.divider.isEnabled = isIdle
                    localBinding.titleView.isEnabled = isIdle
                }
                return
            }

            else -> {
                val intentMaybe = value as Intent?
                val intent = intentMaybe
                if (intent != null) {
                    with(fragment) {
                        legacySignInLauncher.launch(intent)
                        // Clearing the source stops the same intent from being launched twice. The
                        // null that follows is skipped by the check above.
                        getActivityViewModel().signInIntent.value = null
                    }
                }
                return
            }
        }
    }
}
