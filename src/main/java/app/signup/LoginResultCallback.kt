/*
 * Handles LoginFragment callbacks, with kind choosing the role. Kind 0 stores the selected region,
 * kind 1 handles a Google login response, kind 2 handles an email login response, and kind 3 or
 * any higher kind closes the login. On success, kinds 1 and 2 pass the response to the login view
 * model, call i on loginEvent and register a new instance of this class on it. That instance then
 * posts 1001 to the onboarding events and dismisses the login. Failures are tracked with the login
 * method and reason before a message is shown.
 */
package app.signup

import android.view.View
import app.analytics.LoginMethod
import app.util2.AppUtils
import com.lorlevex.news.R
import com.lorlevex.news.server.json.auth.LoginResponse

/**
 * Handles the region selection, the Google and email login results and the
 * completed login event of [LoginFragment].
 */
class LoginResultCallback(
    val fragment: LoginFragment,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // The stored region is what AuthStateCollector needs before it forwards a Google auth
            // code. A null or non-String value throws at the cast.
            0 -> fragment.regionId = value as String
            1 -> {
                val result = value as LoginResponse?
                with(fragment) {
                    if (result != null) {
                        if (result.isSuccess) {
                            loginViewModel.handleLoginResponse(
                                result,
                                getAttributes(),
                            )
                            accountManager.loginEvent.i("Done")
                            // Kind 3 is registered here, so the follow-up ends in dismissLogin.
                            accountManager.loginEvent.observe(
                                viewLifecycleOwner,
                                LoginResultCallback(fragment, 3),
                            )
                        } else {
                            val errorMessage = result.error
                            // A server-provided reason is tracked and shown. Without one, an empty
                            // reason is tracked and the failure text is shown with a 1 appended.
                            if (!errorMessage.isNullOrEmpty()) {
                                trackingRepository.p(
                                    getAttributes().screenName,
                                    result.data?.userEmail ?: "",
                                    LoginMethod.GOOGLE,
                                    errorMessage,
                                )
                                showMessage(errorMessage)
                            } else {
                                trackingRepository.p(
                                    getAttributes().screenName,
                                    result.data?.userEmail ?: "",
                                    LoginMethod.GOOGLE,
                                    "",
                                )
                                showMessage(getString(R.string.login_failed) + "1")
                            }
                        }
                    } else {
                        // A null Google response shows the failure text without any tracking call,
                        // unlike the email branch below.
                        showMessage(getString(R.string.login_failed))
                    }
                }
                return
            }
            2 -> {
                val result = value as LoginResponse?
                with(fragment) {
                    // binding!! throws if the view binding has been cleared.
                    val binding = binding!!
                    // The progress bar is hidden before branching, so it is gone for success,
                    // failure and a null response alike.
                    binding.pbLoading.visibility = View.GONE
                    if (result != null) {
                        if (result.isSuccess) {
                            loginViewModel.handleLoginResponse(
                                result,
                                getAttributes(),
                            )
                            accountManager.loginEvent.i("Done")
                            // Kind 4 falls into the else branch, which does the same as kind 3.
                            accountManager.loginEvent.observe(
                                viewLifecycleOwner,
                                LoginResultCallback(fragment, 4),
                            )
                        } else {
                            val errorMessage = result.error
                            if (!errorMessage.isNullOrEmpty()) {
                                trackingRepository.p(
                                    getAttributes().screenName,
                                    binding.engagementBar.text.toString(),
                                    LoginMethod.EMAIL,
                                    errorMessage,
                                )
                                // Maps two server messages to local texts and shows any other
                                // message unchanged. For example, "failed to authenticate user:
                                // cannot get user" does not end with the password phrase, so it
                                // fails the first test, matches the second, and shows the
                                // wrong-password text. A message matching both tests gets the
                                // empty-password text because the first test is checked first.
                                val displayMessage = when {
                                    errorMessage.startsWith("failed to authenticate user") &&
                                        errorMessage.endsWith("user did not create password") ->
                                        getString(R.string.login_failed_empty_password)

                                    errorMessage.startsWith("failed to authenticate user") &&
                                        errorMessage.contains("cannot get user") ->
                                        getString(R.string.login_failed_wrong_password)

                                    else -> errorMessage
                                }
                                showMessage(displayMessage)
                                // The password field gets the error and the email field's error is
                                // cleared, so only one warning is shown.
                                AppUtils.setInputErrorState(
                                    context = context,
                                    state = true,
                                    inputLayout = binding.tilPassword,
                                    errorTextView = binding.tvPasswordWarning,
                                    error = R.string.invalid_email_password_wrong,
                                )
                                AppUtils.setInputErrorState(
                                    context = context,
                                    state = false,
                                    inputLayout = binding.tilEmail,
                                    errorTextView = binding.tvEmailWarning,
                                    error = null,
                                )
                            } else {
                                trackingRepository.p(
                                    getAttributes().screenName,
                                    binding.engagementBar.text.toString(),
                                    LoginMethod.EMAIL,
                                    "",
                                )
                                showMessage(getString(R.string.login_failed))
                            }
                        }
                    } else {
                        // A null email response is tracked with an empty reason before the generic
                        // failure text is shown.
                        trackingRepository.p(
                            getAttributes().screenName,
                            binding.engagementBar.text.toString(),
                            LoginMethod.EMAIL,
                            "",
                        )
                        showMessage(getString(R.string.login_failed))
                    }
                }
                return
            }
            3 -> {
                // When onboardViewModel or its events are null, nothing is posted and only
                // dismissLogin runs.
                fragment.onboardViewModel?.events?.postValue(1001)
                fragment.dismissLogin()
                return
            }
            else -> {
                fragment.onboardViewModel?.events?.postValue(1001)
                fragment.dismissLogin()
                return
            }
        }
    }
}
