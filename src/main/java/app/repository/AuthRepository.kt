package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import app.container.AppContainer
import app.signup.AuthenticationInput
import app.signup.GoogleAuthenticationInput
import app.signup.ResetPasswordRequest
import com.lorlevex.news.R
import com.lorlevex.news.server.json.auth.LoginRequest
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.PasswordResetResponse
import com.lorlevex.news.server.json.auth.SignUpRequest
import com.lorlevex.news.server.json.auth.SignUpResponse
import app.container.DefaultCacheHolder
import app.container.DefaultLevelHolder
import app.cache.impl.JsonCache
import com.lorlevex.news.server.AuthApi
import com.lorlevex.news.server.EpochBaseAPI
import com.lorlevex.news.server.EpochSubsApi
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GetSubscriptionStatusResponse
import com.lorlevex.news.server.SubsAPI
import com.lorlevex.news.server.json.GenericResponse
import com.lorlevex.news.server.json.auth.DeleteUserResponse
import com.lorlevex.news.server.json.auth.GetSignUpDeviceInfoResponse
import com.lorlevex.news.server.json.auth.UpdateUserRequest
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse
import com.lorlevex.news.server.json.subs.YmkSendMailResponse
import app.background.AppPreferences
import providers.Providers
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import androidx.room.coroutines.createFlow
import app.model.ArticleState
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import app.bridge3.DatabaseQueryFunction
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import app.model.PlaySubscription
import app.pipa.state.Clock
import com.lorlevex.news.datastore.Region

class AuthRepository {

    /**
     * Every dependency is read from the shared container when the repository is built, so the
     * container must be ready before the first getInstance call.
     */
    val sessionStore = AppContainer.appHelper.getInstance().syncRepository
    private val accountDao = AppContainer.appHelper.getInstance().postDatabase.accountDao()
    val settings = AppContainer.appHelper.getInstance().appDataStore
    private val notificationTermDao = AppContainer.appHelper.getInstance().postDatabase.notificationTermDao()
    private val epochSubscriptionDao = AppContainer.appHelper.getInstance().postDatabase.epochSubscriptionDao()

    val authApi: AuthApi = AppContainer.appHelper.getInstance().authApi
    val subsApi: SubsAPI = AppContainer.appHelper.getInstance().subsApi
    val baseApi: EpochBaseAPI = AppContainer.appHelper.getInstance().epochBaseApi
    val epochSubsApi: EpochSubsApi = AppContainer.appHelper.getInstance().epochSubsApi
    val webService = AppContainer.appHelper.getInstance().pweWebService
    private val preferencesStore = app.background.AppSettings(AppContainer.appHelper.getInstance().application)
    val sessionManager = DefaultLevelHolder.defaultLevel
    val appScope = DefaultCacheHolder.defaultCache

    val subscriptionManager = JsonCache.factory.get(AppContainer.appHelper.getInstance().application)

    // Observes the "accounts" table through the database's invalidation tracker.
    val accountFlow = createFlow(accountDao.database, false, arrayOf("accounts"), AccountDispatchFunction(26)).map { it as ArticleState? }.filterNotNull()
    private val lazyHolder = lazy(Providers(3))

    /** The signed-in user's account row, under the name the post lists observe it by. */
    val userFlow get() = accountFlow

    /** The stored region id (the default region's when the store can't be read). */
    val userState = preferencesStore.regionStore.data.catch { emit(Region.getDefaultInstance()) }.map { it.regionId }.distinctUntilChanged()
    private val userLiveData = accountFlow.asLiveData().distinctUntilChanged()

    // The user id the account gives: its own id when signed in, else the device id (as AccountManager.getUserId).
    val subscriptionState = accountFlow.map { if (it.isPinned) it.section ?: "" else sessionStore.getDeviceId() }.distinctUntilChanged()

    /**
     * Re-queries all rows whenever the play_subscriptions table changes; this flow and the next
     * both follow it: the next one picks the subscription in force from these rows.
     */
    val termState = createFlow(epochSubscriptionDao.db, false, arrayOf("play_subscriptions"), DatabaseQueryFunction(2)).map { (it as List<*>?).orEmpty().filterIsInstance<PlaySubscription>() }.distinctUntilChanged()

    /** The subscription in force: an active Google Play one first, else any active one, else null. */
    val notificationState = termState.map { subs -> subs.find { it.isGooglePlay && Clock.now() < (it.activeUntilMillisec ?: 0L) } ?: subs.find { Clock.now() < (it.activeUntilMillisec ?: 0L) } }.distinctUntilChanged()

    /** The stored region id: the newsletters are listed and searched per region. */
    val newsletterListsFlow = app.background.AppSettings(AppContainer.appHelper.getInstance().application).regionStore.data.map { it.regionId }

    /** Whether a play subscription is active now; rechecked whenever play_subscriptions changes. */
    val isSubscriberFlow = createFlow(epochSubscriptionDao.db, false, arrayOf("play_subscriptions")) {
        epochSubscriptionDao.getAllTags().orEmpty().filterIsInstance<app.model.PlaySubscription>()
            .any { app.pipa.state.Clock.now() < (it.activeUntilMillisec ?: 0L) }
    }

    /** The region's newsletters: Loading, then Success with the answer or Error. */
    fun getNewsletters(regionId: String): LiveData<Result<Any>> = liveData(Dispatchers.IO) {
        emit(Result.Loading)
        emit(try {
            val response = baseApi.newsletters(regionId).execute()
            response.body()?.takeIf { response.isSuccessful }?.let { Result.Success(it) } ?: Result.Error()
        } catch (e: Exception) { Result.Error(e) })
    }

    /** Searches the query's lists for its email in its region and hands the result to callback on the main thread. */
    fun searchNewsletters(query: app.account.NewsletterQuery, callback: (Result<Any>) -> Unit) {
        appScope.launch(Dispatchers.Main) { callback(searchNewsletters(query.email, query.regionId, query.listIds)) }
    }

    fun failedMailResponse() = YmkSendMailResponse().apply {
        status = "failed"
    }

    /**
     * Each call below maps results the same way: HTTP success with a body gives Success, a missing
     * body or non-2xx status gives Error with no cause, and an exception gives Error carrying that
     * exception.
     */
    suspend fun changePassword(requestPwd: String, confirmPwd: String): Result<GenericResponse> = try {
            val response = authApi.changePassword(requestPwd, confirmPwd, AppContainer.appHelper.getInstance().profileManager.getAuthToken())!!
            if (response.raw().isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Result.Success(body)
                } else {
                    Result.Error()
                }
            } else {
                Result.Error()
            }
        } catch (e: Exception) {
            Result.Error(e)
        }

    /**
     * Signs in with email and password. The answer is null once [signedIn] has taken the accepted
     * answer (it stores the account; the sign-in screen's also sets the analytics identities), or
     * the message to show: the server's error, or the network message when the call failed.
     */
    fun login(input: AuthenticationInput, signedIn: (LoginResponse) -> Unit = { loginMessage(it) }): LiveData<String?> {
        val response = MutableLiveData<LoginResponse>()
        authApi.login(input.regionId, LoginRequest("email", null, input.email, input.password, "true"))
            .enqueue(SafeLoginCallback(response, this))
        return response.map {
            if (it?.isSuccess == true && it.data != null) {
                signedIn(it)
                null
            } else loginMessage(it)
        }
    }

    /** Signs in with a Google ID token; true once the account is stored. */
    fun googleLogin(input: GoogleAuthenticationInput): LiveData<Boolean> {
        val response = MutableLiveData<LoginResponse>()
        authApi.googleLogin(input.regionId, "android", input.googleIdToken).enqueue(SafeLoginCallback(response, this))
        return response.map { loginMessage(it) == null }
    }

    /**
     * Registers a new account with email and password. The server's answer (its error when the
     * registration is refused), or null when the call failed.
     */
    fun signUp(input: AuthenticationInput): LiveData<SignUpResponse?> = liveData(Dispatchers.IO) {
        val request = SignUpRequest("email", input.email, input.email, "", "", input.password, "", "true")
        emit(try { authApi.signUp(input.regionId, request).execute().body() } catch (e: Exception) { null })
    }

    /**
     * Asks the server to mail a password-reset link. The message to show and whether the request
     * was accepted.
     */
    suspend fun resetPassword(request: ResetPasswordRequest): Pair<String?, Boolean> {
        val application = AppContainer.appHelper.getInstance().application
        return try {
            val body = withContext(Dispatchers.IO) { authApi.resetPassword(request.email).execute().body() }
            when {
                body?.status == PasswordResetResponse.STATUS_OK -> Pair(null, true)
                !body?.error.isNullOrEmpty() -> Pair(body?.error, false)
                else -> Pair(application.getString(R.string.reset_password_failed), false)
            }
        } catch (e: Exception) {
            Pair(application.getString(R.string.network_not_available), false)
        }
    }

    private fun loginMessage(response: LoginResponse?): String? {
        val data = response?.data
        if (response != null && response.isSuccess && data != null) {
            AppContainer.appHelper.getInstance().profileManager.onLoginSuccess(data)
            return null
        }
        val application = AppContainer.appHelper.getInstance().application
        return when {
            response == null || response.status == "networkerror" -> application.getString(R.string.network_not_available)
            !response.error.isNullOrEmpty() -> response.error
            else -> application.getString(R.string.login_failed)
        }
    }

    suspend fun deleteAccount(passCode: String, email: String): Result<DeleteUserResponse> = try {
        val response = authApi.deleteUser(passCode, email)!!

        if (response.raw().isSuccessful) {
            response.body()?.let {
                // A 2xx reply still fails unless status is exactly "ok"; the server's error field
                // then becomes the Throwable message.
                if (it.status == "ok") {
                    Result.Success(it)
                } else {
                    Result.Error(Throwable(it.error))
                }
            }?: kotlin.run {
                Result.Error()
            }
        } else {
            Result.Error()
        }
    } catch (e: Exception) {
        Result.Error(e)
    }

    suspend fun fetchSignUpDeviceInfo(email: String): Result<GetSignUpDeviceInfoResponse> = try {
        val response = authApi.getSignUpDeviceInfo(email)!!

        if (response.raw().isSuccessful) {
            val body = response.body()
            if (body != null) {
                Result.Success(body)
            } else {
                Result.Error()
            }
        } else {
            Result.Error()
        }
    } catch (e: Exception) { Result.Error(e) }

    suspend fun resetPassword(newPassword: String, token: String): Result<GenericResponse> = try {
        val response = authApi.resetPasswordWithToken(token, newPassword, newPassword)!!
        if (response.raw().isSuccessful) {
            val body = response.body()
            if (body != null) {
                Result.Success(body)
            } else {
                Result.Error()
            }
        } else {
            Result.Error()
        }
    } catch (e: Exception) { Result.Error(e) }

    suspend fun searchNewsletters(email: String, authToken: String, ids: List<String>): Result<NewsLettersSearchResponse> = try {
        // The server takes the ids as one comma-joined value, e.g. ["12", "40"] becomes "12,40".
        val response = baseApi.searchNewsletter(authToken, email = email, listId = ids.joinToString(","))
        if(response.raw().isSuccessful) {
            val body = response.body()
            if (body != null) {
                Result.Success(body)
            } else {
                Result.Error()
            }
        } else {
            // Unlike the other calls, a non-2xx reply keeps the server's error body text as the
            // message; with no error body the message is null.
            Result.Error(Throwable(response.errorBody()?.charStream()?.readText()))
        }
    } catch (e : Exception) { Result.Error(e) }

    suspend fun updateDisplayName(displayName: String, currentEmail: String, authCode: String): Result<GenericResponse> = try {
        val updateUserRequest = UpdateUserRequest(displayName, currentEmail)
        val response = authApi.updateDisplayName(updateUserRequest, authCode)!!
        if(response.raw().isSuccessful) {
            val body = response.body()
            if (body != null) {
                Result.Success(body)
            } else {
                Result.Error()
            }
        } else {
            Result.Error()
        }
    } catch(e: Exception) { Result.Error(e) }

    /** Writes the names that the server accepted into the stored account [accountId]. */
    /** The signed-in reader's subscription status; [token] is the bearer header. */
    suspend fun fetchSubscriptionStatus(token: String): Result<GetSubscriptionStatusResponse.SubscriptionStatus> = try {
        val response = subsApi.getSubscriptionStatus(token)
        val body = response.body()
        if (response.isSuccessful && body != null) Result.Success(body.subscriptionStatus) else Result.Error()
    } catch (e: Exception) {
        Result.Error(e)
    }

    fun showMessage(firstName: String, lastName: String, accountId: Long) {
        val account = accountDao.getPost() ?: return
        if (account.updatedAt != accountId) return
        account.title = firstName
        account.author = lastName
        accountDao.update(account)
    }
    
    companion object {

        /**
         * Volatile makes the assignment done inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var instance: AuthRepository? = null

        /**
         * The unlocked read avoids locking once the instance exists; the second check inside
         * synchronized stops two racing threads from each building a repository.
         */
        fun getInstance(): AuthRepository = instance ?: synchronized(this) {
            instance ?: AuthRepository().also { instance = it }
        }

        /** The same instance; the context is the application's, which the container holds. */
        fun getInstance(context: android.content.Context): AuthRepository = getInstance()

        fun getAccountRepository(): AuthRepository = getInstance()

        /** The companion under the name some callers reach it by. */
        val helper get() = this
    }
}
