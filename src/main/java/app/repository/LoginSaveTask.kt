/*
 * Copies the session's current token, token expiry and refresh token, together with the user id
 * from a login response, into the account database as a single PostInfoUpdate.
 */
package app.repository

import com.lorlevex.news.server.json.auth.LoginResponse
import dao.PostInfoUpdate
import database.DbHelper

internal class LoginSaveTask(private val session: AccountManager, private val loginData: LoginResponse.LoginResponseData) {

    suspend fun execute() {
        val accountDao = session.accountDao
        val userId = loginData.userId
        // The three token values are read from the session and not from loginData, so they reflect
        // whatever account the session holds when execute runs.
        val token = session.getCurrentAccount().token
        val tokenExpiry = session.getCurrentAccount().tokenExpiry
        val refreshToken = session.getCurrentAccount().refreshToken
        DbHelper.perform(accountDao.database, false, true, PostInfoUpdate(token, tokenExpiry, refreshToken, userId))
    }
}
