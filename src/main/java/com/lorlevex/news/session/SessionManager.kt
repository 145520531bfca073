package com.lorlevex.news.session

import android.content.Context
import androidx.lifecycle.LiveData
import app.model.ArticleState
import app.repository.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The session of the legacy sign-in screens, kept in the program's AccountManager: the signed-in
 * account is its stored account row (user id in section, token in url, pinned while signed in).
 */
class SessionManager(private val accountManager: AccountManager) {

    fun getDeviceId(): String = accountManager.getDeviceId()

    /** The signed-in user's token; empty when no one is signed in. */
    fun getUserToken(): String = accountManager.getAuthToken()

    /** Emits the stored account each time it is written. */
    fun getSessionChanges(): LiveData<ArticleState?> = accountManager.accountLiveData

    /** Marks the account signed in as userId with token; the row is written on the IO dispatcher. */
    fun saveSession(context: Context, userId: String?, token: String?, deviceId: String?) {
        val account = accountManager.currentAccount
        account.section = userId
        account.url = token
        account.isPinned = true
        accountManager.scope.launch(Dispatchers.IO) { accountManager.accountDao.update(account) }
    }
}
