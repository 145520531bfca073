package app.repository

import app.container.AppContainer
import app.AppScopeProvider
import app.SessionManagerProvider
import app.cache.impl.JsonCache
import com.lorlevex.news.server.AuthApi
import com.lorlevex.news.server.EpochBaseAPI
import com.lorlevex.news.server.EpochSubsApi
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.SubsAPI
import com.lorlevex.news.server.json.GenericResponse
import com.lorlevex.news.server.json.auth.DeleteUserResponse
import com.lorlevex.news.server.json.auth.GetSignUpDeviceInfoResponse
import com.lorlevex.news.server.json.auth.UpdateUserRequest
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse
import com.lorlevex.news.server.json.subs.YmkSendMailResponse
import operators.FlowOperators
import app.coroutines2.AppPreferences
import providers.Providers
import settings.PreferencesStore
import tasks.RepositoryTasks
import app.article.TimedFlow

class AuthRepository {

    /**
     * Every dependency is read from the shared container when the repository is built, so the
     * container must be ready before the first getInstance call.
     */
    val sessionStore = AppContainer.getInstance().syncRepository
    private val accountDao = AppContainer.getInstance().postDatabase.accountDao()
    val settings = AppContainer.getInstance().appDataStore
    private val notificationTermDao = AppContainer.getInstance().postDatabase.notificationTermDao()
    private val epochSubscriptionDao = AppContainer.getInstance().postDatabase.epochSubscriptionDao()

    private val authApi: AuthApi = AppContainer.getInstance().authApi
    val subsApi: SubsAPI = AppContainer.getInstance().subsApi
    private val baseApi: EpochBaseAPI = AppContainer.getInstance().epochBaseApi
    private val epochSubsApi: EpochSubsApi = AppContainer.getInstance().epochSubsApi
    val webService = AppContainer.getInstance().pweWebService
    private val preferencesStore = PreferencesStore.factory.create(AppContainer.getInstance().application)
    private val sessionManager = SessionManagerProvider.instance
    private val appScope = AppScopeProvider.instance

    val subscriptionManager = JsonCache.factory.create(AppContainer.getInstance().application)

    // Observes the "accounts" table through the database's invalidation tracker.
    val accountFlow = AppPreferences(ja.a_2.n(accountDao.db, false, arrayOf("accounts")) { accountDao.currentAccount() }, 21)
    private val lazyHolder = lazy(Providers(3))

    val userState = wo.m_2.k(FlowOperators(8, wo.r_2(AppPreferences(preferencesStore.dataStore.data, 20), RepositoryTasks(2, this, null)), this))
    private val userLiveData = androidx.lifecycle.k1_2.a(androidx.lifecycle.d1_2.b(TimedFlow(accountFlow, 1)))

    // Combines the account with the stored preference changes.
    val subscriptionState = wo.m_2.k(wo.q0_2(accountFlow, preferencesStore.changes, CombineTransforms(3, null, 0)))

    /**
     * Re-queries all rows whenever the play_subscriptions table changes; this flow and the next
     * differ only in their second argument.
     */
    val termState = wo.m_2.k(SubscriptionFlows(ja.a_2.n(epochSubscriptionDao.db, false, arrayOf("play_subscriptions")) { epochSubscriptionDao.getAll() }, 0))

    val notificationState = wo.m_2.k(SubscriptionFlows(ja.a_2.n(epochSubscriptionDao.db, false, arrayOf("play_subscriptions")) { epochSubscriptionDao.getAll() }, 1))

    private fun failedMailResponse() = YmkSendMailResponse().apply {
        status = "failed"
    }

    /**
     * Each call below maps results the same way: HTTP success with a body gives Success, a missing
     * body or non-2xx status gives Error with no cause, and an exception gives Error carrying that
     * exception's cause rather than the exception itself.
     */
    suspend fun changePassword(requestPwd: String, confirmPwd: String): Result<GenericResponse> = try {
            val response = authApi.changePassword(requestPwd, confirmPwd, AppContainer.getInstance().profileManager.getAuthToken())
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
            Result.Error(e.cause)
        }

    suspend fun deleteAccount(passCode: String, email: String): Result<DeleteUserResponse> = try {
        val response = authApi.deleteUser(passCode, email)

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
        Result.Error(e.cause)
    }

    suspend fun fetchSignUpDeviceInfo(email: String): Result<GetSignUpDeviceInfoResponse> = try {
        val response = authApi.getSignUpDeviceInfo(email)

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
    } catch (e: Exception) { Result.Error(e.cause) }

    suspend fun resetPassword(newPassword: String, token: String): Result<GenericResponse> = try {
        val response = authApi.resetPasswordWithToken(token, newPassword, newPassword)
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
    } catch (e: Exception) { Result.Error(e.cause) }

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
    } catch (e : Exception) { Result.Error(e.cause) }

    suspend fun updateDisplayName(displayName: String, currentEmail: String, authCode: String): Result<GenericResponse> = try {
        val updateUserRequest = UpdateUserRequest(displayName, currentEmail)
        val response = authApi.updateDisplayName(updateUserRequest, authCode)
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
    } catch(e: Exception) { Result.Error(e.cause) }
    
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
