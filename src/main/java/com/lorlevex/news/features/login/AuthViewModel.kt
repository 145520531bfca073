/*
 * Each submit method builds a FormState from its fields and passes it to send, along with that
 * form's state LiveData and a request that writes the repository's answer into the matching result
 * LiveData. States are exposed read-only through getters, while results are public fields. After a
 * request the state stays at loading until clearResult or resetResult, which exist only for the
 * login and sign-up forms.
 */
package com.lorlevex.news.features.login

import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlevex.news.R
import com.lorlevex.news.server.json.GenericResponse
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import com.lorlevex.news.server.json.auth.SignUpResponse
import kotlinx.coroutines.launch

/**
 * The legacy sign-in, sign-up, reset and change password screens' state: each form is checked
 * here first (its errors are string resource ids), and only a form without errors is sent.
 */
class AuthViewModel(private val repository: AuthRepository) : ViewModel() {

    /** The form's state: loading while a request is on its way, or the fields' errors. */
    data class FormState(
        val isLoading: Boolean = false,
        val usernameError: Int? = null,
        val emailError: Int? = null,
        val passwordError: Int? = null,
        val newPasswordError: Int? = null,
        val confirmPasswordError: Int? = null,
        val firstNameError: Int? = null,
        val lastNameError: Int? = null,
    ) {
        /**
         * hasError ignores isLoading.
         */
        val hasError: Boolean
            get() = listOf(usernameError, emailError, passwordError, newPasswordError, confirmPasswordError,
                firstNameError, lastNameError).any { it != null }
    }

    private val loginState = MutableLiveData<FormState>()
    private val resetState = MutableLiveData<FormState>()
    private val changePasswordState = MutableLiveData<FormState>()
    /**
     * The sign-up form, filled by register, writes its state here.
     */
    private val formState = MutableLiveData<FormState>()

    /**
     * These are set from coroutines in viewModelScope, which run on the main thread, so value is
     * assigned directly; null means the repository gave no answer.
     */
    @JvmField val loginResult = MutableLiveData<LoginResponse?>()
    @JvmField val signUpResult = MutableLiveData<SignUpResponse?>()
    @JvmField val resetResult = MutableLiveData<PasswordResetResponse?>()
    @JvmField val changePasswordResult = MutableLiveData<GenericResponse?>()

    fun getLoginState(): LiveData<FormState> = loginState
    fun getResetState(): LiveData<FormState> = resetState
    fun getChangePasswordState(): LiveData<FormState> = changePasswordState
    fun getFormState(): LiveData<FormState> = formState

    fun login(email: String, password: String) {
        // Only emptiness is checked here, with no email format test, and the email error goes into
        // usernameError; a password of spaces counts as given.
        val state = FormState(
            usernameError = if (email.isBlank()) R.string.invalid_email_empty else null,
            passwordError = if (password.isEmpty()) R.string.invalid_password_empty else null,
        )
        // The email is trimmed, but the password is sent as typed.
        send(loginState, state) { loginResult.value = repository.login(email.trim(), password) }
    }

    fun register(firstName: String, lastName: String, email: String, password: String, confirmPassword: String) {
        // The confirmation is compared with the raw password: "abcd" and "abcd" fail only on
        // length, since 4 is under 5.
        val state = FormState(
            firstNameError = if (firstName.isBlank()) R.string.invalid_first_name else null,
            lastNameError = if (lastName.isBlank()) R.string.invalid_last_name else null,
            emailError = emailError(email),
            passwordError = passwordError(password),
            confirmPasswordError = if (confirmPassword != password) R.string.invalid_confirm_password else null,
        )
        send(formState, state) { signUpResult.value = repository.signUp(firstName.trim(), lastName.trim(), email.trim(), password) }
    }

    fun resetPassword(email: String) {
        send(resetState, FormState(emailError = emailError(email))) { resetResult.value = repository.resetPassword(email.trim()) }
    }

    fun changePassword(newPassword: String, confirmPassword: String, token: String) {
        val state = FormState(
            newPasswordError = passwordError(newPassword),
            confirmPasswordError = if (confirmPassword != newPassword) R.string.invalid_confirm_password else null,
        )
        send(changePasswordState, state) {
            // The token is not checked and is passed on as given, together with the confirmation.
            changePasswordResult.value = repository.changePassword(newPassword, confirmPassword, token)
        }
    }

    /** Stores the signed-in account from the login answer. */
    fun saveLoginResponse(result: LoginResponse) {
        // Without data nothing is stored. The answer's fields go into account fields of other
        // names, such as the first name into title and the session id into thumbnailUrl.
        val data = result.data ?: return
        val account = repository.accountManager.currentAccount
        account.title = data.userFirstName
        account.author = data.userLastName
        account.summary = data.userEmail
        account.thumbnailUrl = data.sessionId
        account.rank = data.emailConfirmed
    }

    /** Stores the new account from the sign-up answer. */
    fun saveResult(result: SignUpResponse) {
        repository.accountManager.onSignUpSuccess(result)
    }

    /** Ends the login form's loading once its result is handled. */
    fun clearResult() {
        loginState.value = FormState()
    }

    /** Ends the sign-up form's loading once its result is handled. */
    fun resetResult() {
        formState.value = FormState()
    }

    private fun emailError(email: String): Int? = when {
        email.isBlank() -> R.string.invalid_email_empty
        !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> R.string.invalid_email_format
        else -> null
    }

    /** Passwords of 5 to 32 characters pass, as on the current sign-in screen. */
    private fun passwordError(password: String): Int? = when {
        password.isEmpty() -> R.string.invalid_password_empty
        // Length counts UTF-16 chars and both bounds are inclusive: 32 passes and 33 fails.
        password.length < 5 || password.length > 32 -> R.string.invalid_password_length
        else -> null
    }

    private fun send(target: MutableLiveData<FormState>, state: FormState, request: suspend () -> Unit) {
        // A form with errors is shown without starting a request or loading.
        if (state.hasError) {
            target.value = state
            return
        }
        // Set before launch, this clears earlier errors and shows loading; nothing here sets it
        // back after the request.
        target.value = FormState(isLoading = true)
        // The coroutine is cancelled when the view model is cleared.
        viewModelScope.launch { request() }
    }
}
