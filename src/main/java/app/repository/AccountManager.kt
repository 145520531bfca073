/*
 * Keeps one current account row in the post database and answers the auth token, user id and
 * device id from it. Construction seeds an empty row when none exists and loads it into
 * currentAccount. Sign-up and login build a pinned row from the server answer and insert it on the
 * IO dispatcher. Logout clears Mixpanel's stored properties, re-identifies, inserts a fresh empty
 * row and empties three other tables. currentAccount is shared in memory and reassigned both on
 * the caller's thread and inside coroutines.
 */
package app.repository

import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import app.account.AccountService
import app.analytics.MParticleAccess
import app.article.SingleEventLiveData
import app.background.AppPreferences
import app.bridge.ValueWrapper
import app.bridge3.BookmarkDao
import app.bridge3.PostDao
import app.bridge3.PostRepositoryDao
import app.bridge3.TagDao
import app.model.ArticleState
import app.receivers.MixpanelClient
import app.receivers.MixpanelPayload
import app.sort.HandlerExecutor
import app.analytics3.AnalyticsClient
import app.container.AppContainer
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.server.json.auth.LoginResponse
import com.lorlevex.news.server.json.auth.SignUpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutionException

class AccountManager(
    postDb: PostDatabase,
    val sharedPrefs: AppPreferences,
    val scope: CoroutineScope,
    val mainThreadExecutor: HandlerExecutor,
    val mixpanelAPI: MixpanelClient,
    val rudderAnalytics: ValueWrapper
) : AccountService {

    val authLock = SingleEventLiveData()
    val stateLock = SingleEventLiveData()

    val accountDao: PostDao = postDb.accountDao()
    val webSubscriptionDao: BookmarkDao = postDb.bookmarkDao()
    val epochSubscriptionDao: TagDao = postDb.epochSubscriptionDao()
    val rewardDao: PostRepositoryDao = postDb.postDao()

    /**
     * Emits only when a new value is not equal to the previous one, so observers skip repeated
     * identical rows.
     */
    val accountLiveData: LiveData<ArticleState?> = accountDao.getPostLiveData().distinctUntilChanged()

    /**
     * Lazy cache for getDeviceId; null until its first call.
     */
    private var deviceId: String? = null

    /**
     * Assigned in init, so it is readable from construction onward.
     */
    lateinit var currentAccount: ArticleState

    /** The account's subscriptions (the Play subscription repository of the app's container). */
    val subscriptionStore: PlaySubsRepository
        get() = AppContainer.appHelper.getInstance().userAccountRepository

    init {
        // create an empty record if it doesn't exist
        if (accountDao.getPost() == null) {
            // Placeholder row; isPinned is not set here, unlike in both sign-in paths.
            val account = ArticleState()
            account.isDownloaded = true
            account.url = ""
            account.title = ""
            account.isLiked = true
            accountDao.insert(account)
        }
        // Throws if the row still cannot be read after the insert above.
        currentAccount = accountDao.getPost()!!
    }

    /**
     * Returns the stored url only for a pinned account, and "" when it is not pinned or the url is
     * null.
     */
    fun getAuthToken(): String {
        if (currentAccount.isPinned) {
            val authToken = currentAccount.url
            if (authToken != null) {
                return authToken
            }
        }
        return ""
    }

    /**
     * A signed-in user gets the stored section value, or "" if null; anyone else falls back to the
     * device id.
     */
    fun getUserId(): String {
        if (currentAccount.isPinned) {
            return currentAccount.section ?: ""
        }
        return getDeviceId()
    }

    fun getDeviceId(): String {
        if (deviceId == null) {
            deviceId = generateDeviceId()
        }
        return deviceId!!
    }

    /**
     * Reuses the stored id when it is non-empty. Otherwise it makes a UUID without its four
     * dashes, so 36 characters become 32. commit writes it under device_id_v2 synchronously before
     * returning.
     */
    fun generateDeviceId(): String {
        var deviceId = sharedPrefs.getDeviceId()
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "")
            sharedPrefs.prefs.edit().putString("device_id_v2", deviceId).commit()
        }
        return deviceId!!
    }

    fun logout() {
        val mixpanel = mixpanelAPI
        val storage = mixpanel.persistentIdentity
        // wipe the stored Mixpanel properties and reload them
        synchronized(storage) {
            try {
                val editor = storage.prefsFuture.get().edit()
                editor.clear()
                editor.apply()
                storage.reloadProperties()
                storage.reloadIdentities()
            } catch (e: ExecutionException) {
                // Checked failures from the future are rethrown unchecked, so logout stops before
                // any later step.
                throw RuntimeException(e.cause)
            } catch (e: InterruptedException) {
                throw RuntimeException(e.cause)
            }
        }
        val dispatcher = mixpanel.messages
        val payload = MixpanelPayload(mixpanel.token)
        val message = Message.obtain()
        message.what = 7
        message.obj = payload
        dispatcher.worker.runMessage(message)
        // Identifies with the distinct id read back after the reload, then flush sends queued
        // events.
        mixpanel.identify(storage.getDistinctId(), false)
        mixpanel.flush()

        // Runs after logout returns, so until it does, currentAccount still holds the signed-in
        // row.
        scope.launch(Dispatchers.IO) {
            val account = ArticleState()
            account.isDownloaded = true
            account.url = ""
            account.title = ""
            account.isLiked = true
            accountDao.insert(account)
            currentAccount = account
            webSubscriptionDao.deleteAll()
            epochSubscriptionDao.deleteAll()
            rewardDao.deleteAll()
        }
        MParticleAccess.runWhenReady { Identity().logout() }
        (rudderAnalytics.target as AnalyticsClient).clear()
    }

    fun onSignUpSuccess(response: SignUpResponse) {
        val account = ArticleState()
        // Each access throws if the response has no data.
        account.section = response.data!!.userId
        account.title = response.data!!.userFirstName
        account.author = response.data!!.userLastName
        account.summary = response.data!!.userEmail
        account.url = response.data!!.authToken
        account.thumbnailUrl = response.data!!.sessionId
        account.expiresAt = response.data!!.newUserId.toLong()
        account.publishedAt = Date().time
        account.rank = response.data!!.emailConfirmed
        account.isPinned = true
        account.isDownloaded = true // active: the newest active row is the account in use

        // currentAccount changes only after the insert finishes, whereas onLoginSuccess assigns it
        // before inserting.
        scope.launch(Dispatchers.IO) {
            accountDao.insert(account)
            currentAccount = account
        }
    }

    /** Stores the signed-in account from a login answer; it is signed in (pinned) from now on. */
    fun onLoginSuccess(data: LoginResponse.LoginResponseData) {
        val account = ArticleState()
        account.section = data.userId
        account.title = data.userFirstName
        account.author = data.userLastName
        account.summary = data.userEmail
        account.url = data.authToken
        account.thumbnailUrl = data.sessionId
        // A missing newUserId is stored as 0.
        account.expiresAt = data.newUserId ?: 0L
        account.publishedAt = Date().time
        account.rank = data.emailConfirmed
        account.isPinned = true
        account.isDownloaded = true // active: the newest active row is the account in use
        currentAccount = account
        scope.launch(Dispatchers.IO) { accountDao.insert(account) }
    }

    /**
     * Returns early on an equal rank, so no database write happens. Otherwise the shared row is
     * changed in place and then written on IO.
     */
    fun setStatus(rank: Int) {
        if (currentAccount.rank == rank) {
            // unchanged
            return
        }
        currentAccount.rank = rank
        scope.launch(Dispatchers.IO) {
            accountDao.update(currentAccount)
        }
    }

    companion object {
        /**
         * Evaluates to "AccountManager".
         */
        val TAG: String = AccountManager::class.java.simpleName
    }
}
