/*
 * Every request goes through call, which runs the blocking execute() on the IO dispatcher and
 * hands back the response body, so a caller suspended on the main thread resumes with a parsed
 * answer. The instance is also passed into each AuthViewModel it builds, which reaches
 * accountManager through it.
 */
package com.lorlevex.news.features.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.AccountManager
import com.lorlevex.news.server.AuthApi
import com.lorlevex.news.server.json.GenericResponse
import com.lorlevex.news.server.json.auth.LoginRequest
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import com.lorlevex.news.server.json.auth.SignUpRequest
import com.lorlevex.news.server.json.auth.SignUpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The legacy sign-in screens' calls to the program's auth service (AppContainer.authApi), and the
 * factory of their AuthViewModel. A failed call gives null.
 */
class AuthRepository(private val authApi: AuthApi, val accountManager: AccountManager) : ViewModelProvider.Factory {

    /**
     * Any requested class gets an AuthViewModel, and a class it can't be cast to makes cast throw
     * ClassCastException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(AuthViewModel(this))!!

    suspend fun login(email: String, password: String): LoginResponse? = call {
        authApi.login(SITE, LoginRequest("email", null, email, password, "true")).execute().body()
    }

    suspend fun signUp(firstName: String, lastName: String, email: String, password: String): SignUpResponse? = call {
        authApi.signUp(SITE, SignUpRequest("email", email, email, firstName, lastName, password, "", "true")).execute().body()
    }

    suspend fun resetPassword(email: String): PasswordResetResponse? = call {
        authApi.resetPassword(email, SITE).execute().body()
    }

    suspend fun changePassword(password: String, confirmPassword: String, token: String): GenericResponse? = call {
        authApi.changePassword(password, confirmPassword, token)?.body()
    }

    /**
     * An Exception from the request or its parsing gives null, the same as an empty body, so
     * callers see both as failure.
     */
    private suspend fun <T> call(block: suspend () -> T): T? = withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        /**
         * Sent with login, signUp and resetPassword, but not with changePassword.
         */
        const val SITE = "www.newssite.example"
    }
}
