/*
 * Drives the login screens. It validates email and password input, sends onboarding page views,
 * and turns a successful server login into user identification, stored account data and an
 * mParticle identity login. Email login requests posted to `loginRequests` go through the
 * repository, and each response is passed to `handleLoginResponse`. That method builds a
 * `LoginSuccessListener` whose flow depends on whether the user is new, and it attaches the
 * listener to the mParticle login once mParticle is ready. `onboardingStep` must be set before a
 * page view or response is handled, because it is part of the login URL.
 */
package app.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.analytics.MParticleAccess
import app.analytics.PageTrackingAttributes
import app.analytics.RegistrationAnalytics
import app.container.AppContainer
import app.repository.AccountRepository
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.server.json.auth.LoginResponse
import java.util.regex.Pattern
import androidx.lifecycle.viewModelScope
import app.background.BrazeUserSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for the email and Google login screens.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is the `profileManager` taken from the app container. Its `onLoginSuccess` is given the
     * response data.
     */
    private val loginRepository = AppContainer.appHelper.getInstance().profileManager
    /**
     * Flow 0 of `LoginSuccessListener` reads this as `analytics` through the view model.
     */
    val analytics = AppContainer.appHelper.getInstance().consentState
    private val authRepository = AccountRepository.getInstance(application)

    val loginRequests = MutableLiveData<AuthenticationInput>()
    /**
     * Each value posted here starts a new repository login. `switchMap` follows only the latest
     * request's LiveData. Responses are handled with empty page attributes.
     */
    val loginResult = loginRequests.switchMap { input ->
        authRepository.login(input) { handleLoginResponse(it, PageTrackingAttributes()) }
    }.map { it }

    val googleLoginRequests = MutableLiveData<GoogleAuthenticationInput>()
    /**
     * Google login results are returned as they are. They are not passed to `handleLoginResponse`
     * here.
     */
    val googleLoginResult = googleLoginRequests.switchMap { input ->
        authRepository.googleLogin(input)
    }.map { it }

    /**
     * Supplies the wall fields for the new-user registration event in `LoginSuccessListener`.
     */
    var attribution = RegistrationAnalytics.subscriptionState
    var skipEnabled: Boolean = true  // true = "WithSkip", false = "HiddenSkip"
    /**
     * The default of -1 produces "onboarding/-1/login". A value of 3 produces
     * "onboarding/3/login".
     */
    var onboardingStep: Int = -1
    /**
     * This is read once, when the view model is built. If there is no mParticle instance, it is
     * false.
     */
    val onboardingDisabled = MParticle.getInstance()?.optOut == true

    fun buildLoginUrl(): String {
        return "onboarding/$onboardingStep/login"
    }

    /**
     * validate credentials, return error message.
     * @return EmailAndPasswordFormState
     */
    fun validateCredentials(email: String, password: String): EmailAndPasswordFormState {
        // `matches` requires the whole address to fit `EMAIL_PATTERN`, not just a part of it.
        val emailError = if (!EMAIL_PATTERN.matcher(email).matches()) {
            getApplication<Application>().resources.getString(R.string.invalid_email)
        } else null

        val passwordError = when {
            password == null -> getApplication<Application>().resources.getString(R.string.invalid_password)
            // Lengths from 5 to 32 inclusive pass. For example, a 4-character or 33-character
            // password gets the length message.
            password.length < 5 || password.length > 32 -> getApplication<Application>().resources.getString(R.string.invalid_password_length)
            else -> null
        }
        return EmailAndPasswordFormState(emailError, passwordError)
    }

    /**
     * Track page view
     */
    fun trackPageView(toState: String) {
        // No page view is sent while the user has opted out of mParticle.
        if (onboardingDisabled) return
        val currentUrl = buildLoginUrl()
        val skipLabel = if (skipEnabled) "WithSkip" else "HiddenSkip"
        analytics.n(
                elements = "OnboardingLoginPage",
                elementsCategory = skipLabel,
                elementsType = toState,
                article = PageTrackingAttributes(
                        current_url = analytics.j(currentUrl),
                        clean_url = currentUrl,
                        page_type = "app_onboarding",
                )
        )
    }

    /**
     * Handle successful login response: identifies the user, stores the account data and
     * logs the user in to mParticle, reporting the result to [LoginSuccessListener].
     */
    fun handleLoginResponse(response: LoginResponse, fromState: PageTrackingAttributes) {
        // A non-null, non-zero `newUserId` is preferred. Otherwise the string `userId` is used:
        // for example, a `newUserId` of 0 with a `userId` of "abc" gives "abc".
        val userId = (response.data?.newUserId?.takeIf { it != 0L })?.toString()
                ?: response.data?.userId
        if (!userId.isNullOrBlank()) {
            (getApplication<Application>() as? MainApplication)?.rudderAnalytics?.identifyUser(
                    userId,
                    response.data?.userEmail,
                    response.data?.userId
            )
        }

        val currentPageLogin = buildLoginUrl()
        val loginFromState = fromState.copy(current_url = analytics.j(currentPageLogin), clean_url = currentPageLogin)
        // New users get flow 0 with attributes pointing at the login URL. Returning users get flow
        // 1 with the caller's attributes unchanged.
        val successListener = if (response.metadata.isNewUser) {
            LoginSuccessListener(this, loginFromState, response, 0)
        } else {
            LoginSuccessListener(this, fromState, response, 1)
        }
        // Account data is stored before the mParticle login is started, and it is skipped when the
        // response has no `data`.
        response.data?.let { loginRepository.onLoginSuccess(it) }
        // Braze's user now gets the reader's notification terms and a paywall access request that waits for the sign-in.
        (getApplication<Application>() as? MainApplication)?.let { viewModelScope.launch(Dispatchers.IO) { BrazeUserSync(it, userId.orEmpty()) } }

        // Update mParticle identity - runs in both cases
        val identityRequest = IdentityApiRequest.withEmptyUser()
                .email(response.data?.userEmail)
                .userIdentity(MParticle.IdentityType.Other, response.data?.userId)
                .apply {
                    // The CustomerId identity is added only for a positive `newUserId`. Zero,
                    // negative or missing values leave it out.
                    response.data?.newUserId?.takeIf { it > 0 }?.let {
                        userIdentity(MParticle.IdentityType.CustomerId, it.toString())
                    }
                }
                .build()
        // The login and its success listener are attached only when mParticle is ready.
        MParticleAccess.runWhenReady { val mp = this
            mp.Identity().login(identityRequest).addSuccessListener(successListener)
        }
    }

    companion object {
        @JvmField
        val EMAIL_PATTERN: Pattern = Pattern.compile(
                "^(?:(?:[a-zA-Z0-9!#\$%&" + "'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#\$%&'" + "*+/=?^_`{|}~-]+)*)|(?:\"(?:" + "[\\x01-\\x08\\x0b\\x0c\\x0e-\\x1f\\x21\\x23-\\x5b" +
                        "\\x5d-\\x7f]|\\\\[\\x01-\\x09\\x0b\\x0c\\x0e-\\x7f])*\"))@" + "(?:(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\" + ".)+[a-zA-Z]{2," +
                        "}|(?:\\d{1,3}\\.){3}\\d{1,3})$"
        )
    }
}
