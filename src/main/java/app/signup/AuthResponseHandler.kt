/*
 * Routes the results of the sign-up screen's asynchronous calls back into SignUpFragment. The kind
 * given at construction picks which handler receives each delivered value. The sign-up and Google
 * login handlers first hide the loading bar. On failure they report to tracking and show a
 * message; on success they run analytics and close the auth flow. A successful login sets the
 * account's auth lock and then observes it with a kind-3 instance, so closing the screen goes
 * through this same class.
 */
package app.signup

import android.app.Application
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import androidx.core.view.isVisible
import app.analytics.LoginMethod
import app.analytics.MParticleAccess
import util.Logger2
import app.ui.FunctionObserver
import app.ui.ConsentPurposes
import app.util2.AppUtils
import app.util2.ErrorResult2
import app.util2.LinkSpan2
import app.util2.SafeRange
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.SignUpResponse

/**
 * The fragment's binding, view models and strings are read when a value arrives, not when the
 * handler is built.
 */
class AuthResponseHandler(val fragment: SignUpFragment, val kind: Int) : Function1<Any?, Unit> {

    /**
     * The casts are unchecked, so a value of the wrong type for this kind throws
     * ClassCastException. A null passes through to each handler's own null branch, except for kind
     * 0.
     */
    override fun invoke(response: Any?) {
        when (kind) {
            0 -> handleRegionId(response)
            1 -> handleSignUpResponseState(response as SignUpResponse?)
            2 -> handleLoginResponse(response as LoginResponse?)
            else -> handleCloseScreenState(response as String?)
        }
    }

    private fun handleRegionId(newRegionId: Any?) {
        // The !! makes a null region id throw NullPointerException instead of clearing the stored
        // one.
        fragment.regionId = (newRegionId as String?)!!
    }

    private fun handleLoginResponse(result: LoginResponse?) {
        // Every login failure reported from here is recorded under the Google method.
        val loginMethod = LoginMethod.GOOGLE
        fragment.binding.loadingBar.isVisible = false
        // Cases are tried in order: no response, success, failure with a server message, then
        // failure without one. Only the third shows the server's own text; the others show
        // login_failed.
        when {
            result == null -> {
                // With no response there is no email or error to report, so both are sent empty.
                fragment.trackingRepository.trackLoginFailure(
                    fragment.articleInfo.current_url,
                    "",
                    loginMethod,
                    ""
                )
                fragment.showMessage(fragment.getString(R.string.login_failed))
            }
            result.isSuccess() -> {
                fragment.loginViewModel.handleLoginResponse(result, fragment.articleInfo)
                if (fragment.fromOnboard) {
                    // Compared with == true so that missing metadata counts as not new.
                    if (result.metadata?.isNewUser == true) {
                        fragment.myEvent.logEvent("on_board_p2_registration_success")
                    }
                }
                // The value is set before the observer is added, so the lock already holds a value
                // when the kind-3 handler, which closes the auth flow, is registered.
                fragment.accountManager.authLock.setValue("Done")
                fragment.accountManager.authLock.observe(fragment.viewLifecycleOwner, FunctionObserver(4, AuthResponseHandler(fragment, 3)))
            }
            // A non-empty server error is both tracked and shown to the user unchanged.
            !result.error.isNullOrEmpty() -> {
                fragment.trackingRepository.trackLoginFailure(
                    fragment.articleInfo.current_url,
                    result.data?.userEmail ?: "",
                    loginMethod,
                    result.error
                )
                fragment.showMessage(result.error)
            }
            else -> {
                fragment.trackingRepository.trackLoginFailure(
                    fragment.articleInfo.current_url,
                    result.data?.userEmail ?: "",
                    loginMethod,
                    ""
                )
                fragment.showMessage(fragment.getString(R.string.login_failed))
            }
        }
    }

    private fun handleSignUpResponseState(result: SignUpResponse?) {
        fragment.binding.loadingBar.isVisible = false
        when {
            result == null -> {
                fragment.trackRegistrationFailed(null, "")
                fragment.showMessage(fragment.getString(R.string.signup_failed))
            }
            result.isSuccess() -> {
                val signUpViewModel = fragment.signUpViewModel
                val currentPageAttributes = fragment.articleInfo

                // identify the user by the new user id when it is set, else by the user id
                result.data?.let { data ->
                    val userId = data.newUserId?.takeIf { it != 0L }?.toString() ?: data.userId
                    // Because of the as? cast, an application that is not MainApplication, or a
                    // null analytics client, skips identifyUser without error.
                    if (!userId.isNullOrBlank()) {
                        (signUpViewModel.getApplication<Application>() as? MainApplication)
                            ?.rudderAnalytics
                            ?.identifyUser(userId, data.userEmail, data.userId)
                    }
                }

                // The page attributes are copied rather than changed, so fragment.articleInfo
                // keeps its values. Only the reported copy carries the register path as clean URL
                // and the session-derived value as current URL.
                val registerPath = signUpViewModel.buildRegisterPath()
                val articleInfo = currentPageAttributes.copy(
                    current_url = signUpViewModel.analyticsSession.j(registerPath),
                    clean_url = registerPath
                )

                // only new users are reported
                if (result.metaData.isNewUser) {
                    val sendTags = LoginSuccessListener(signUpViewModel, articleInfo, result, 2)
                    // ConsentPurposes is built here and invoked with the receiver that
                    // runWhenReady supplies, so the new-user report waits until that call.
                    MParticleAccess.runWhenReady { ConsentPurposes(result, sendTags, signUpViewModel, 2)(this) }
                }
                fragment.myEvent.logEvent("registration_complete")

                if (fragment.fromOnboard) {
                    fragment.myEvent.logEvent("on_board_p2_registration_success")
                }
                // Code 1002 is posted on sign-up success, while the close handler posts 1003.
                // Without an SSO view model nothing is posted.
                fragment.ssoViewModel?.let { it.events.setValue(1002) }
                fragment.closeAuthFlow()
            }
            !result.error.isNullOrEmpty() -> {
                // The email field is marked as in error for every server error, whatever message
                // it carries.
                fragment.trackRegistrationFailed(result, result.error)
                AppUtils.setInputErrorState(
                    fragment.context,
                    true,
                    fragment.binding.emailLayout,
                    fragment.binding.invalidEmailText,
                    null
                )
                // This is an exact, case-sensitive match on the server's text; any other message
                // is treated as an email format error.
                if (result.error == "email already used") {
                    val invalidEmailText = fragment.getString(R.string.invalid_email_already_used)
                    val invalidEmailSpannedText = fragment.getString(R.string.invalid_email_already_used_span)
                    val requireActivity = fragment.requireActivity()
                    val parentFragment = fragment.parentFragment
                    val isFromOnboarding = fragment.fromOnboard
                    val textView = fragment.binding.invalidEmailText

                    // make the span text inside the message a colored link
                    val spanStart = invalidEmailText.indexOf(invalidEmailSpannedText)
                    // spanStart is -1 when the link text does not occur in the message. If the
                    // range check then fails, the message is still shown, only without link or
                    // color.
                    val spannable = SpannableString(invalidEmailText)
                    val linkSpan = LinkSpan2(isFromOnboarding, parentFragment, requireActivity, 2)
                    when (val range = AppUtils.createSpanRange(spanStart, invalidEmailSpannedText.length, invalidEmailText.length)) {
                        is SafeRange -> {
                            val end = range.safeEnd
                            val start = range.safeStart
                            // Both spans use the same bounds, so the tappable text is exactly the
                            // colored text.
                            spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannable.setSpan(
                                ForegroundColorSpan(requireActivity.resources.getColor(R.color.onboard_info_blue)),
                                start,
                                end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        is ErrorResult2 -> Logger2.log("Utils", "setSpanForEmailAlreadyUsed Fail, Error: " + range.errorMessage)
                    }
                    textView.text = spannable
                    // Without LinkMovementMethod the TextView would not pass taps on to the link
                    // span.
                    textView.movementMethod = LinkMovementMethod.getInstance()

                    // The same helper is called with false for the password field, so after this
                    // error only the email field is flagged.
                    AppUtils.setInputErrorState(
                        fragment.context,
                        false,
                        fragment.binding.passwordLayout,
                        fragment.binding.invalidPasswordText,
                        null
                    )
                } else {
                    // The inline text reports an email format problem while the dialog gives the
                    // generic sign-up failure.
                    fragment.binding.invalidEmailText.setText(R.string.invalid_email_format)
                    fragment.showMessage(fragment.getString(R.string.signup_failed))
                }
            }
            else -> {
                fragment.trackRegistrationFailed(result, "")
                fragment.showMessage(fragment.getString(R.string.signup_failed))
            }
        }
    }

    private fun handleCloseScreenState(action: String?) {
        // The action string is never read; only the arrival of a value matters. The SSO view
        // model, if present, gets 1003 before the flow closes.
        fragment.ssoViewModel?.let { it.events.setValue(1003) }
        fragment.closeAuthFlow()
    }
}
