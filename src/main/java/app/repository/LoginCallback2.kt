/*
 * Handles the reply to a login request: when the HTTP call succeeded and the body holds data, it
 * copies the session id and auth token into the owner's current account, stamps the login time,
 * and hands a ConsentPurposes task for the session store's scope to CoroutineLauncher with the IO
 * dispatcher.
 */
package app.repository

import com.lorlevex.news.server.json.auth.LoginResponse
import coroutines.CoroutineLauncher
import dispatchers.IoDispatcher
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginCallback2(val owner: AccountRepository) : Callback<LoginResponse> {
    override fun onFailure(apiCall: Call<LoginResponse>, throwable: Throwable) {
    }

    override fun onResponse(apiCall: Call<LoginResponse>, apiResponse: Response<LoginResponse>) {
        val response: okhttp3.Response = apiResponse.raw()
        if (!response.isSuccessful) return
        val body2 = apiResponse.body() ?: return
        val loginResponse = body2 as LoginResponse
        val loginData = loginResponse.data ?: return
        val headers = response.headers
        val date = headers.getDate("Date")
        System.currentTimeMillis()
        date?.time
        val sessionStore = owner.sessionStore
        sessionStore.currentAccount.sessionId = loginData.sessionId
        // The stamp is the device clock at the moment the reply is handled, not the server's Date
        // header read above.
        sessionStore.currentAccount.loginTimeMs = Date().time
        sessionStore.currentAccount.authToken = loginData.authToken
        val scope = sessionStore.scope
        val provider = IoDispatcher.instance
        CoroutineLauncher.launch(scope, provider, null,
            ConsentPurposes(sessionStore, loginData, null), 2)
    }
}
