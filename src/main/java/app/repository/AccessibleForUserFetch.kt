/*
 * Fetches what the user can access through subsApi and saves each successful body as JSON in
 * subscriptionManager, keyed by the request URL. When the server returns an HTTP error or the call
 * throws, it reads that saved JSON back and returns it as success. It returns an error only when
 * no cached copy can be parsed.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse
import kotlin.io.readText
import app.cache.impl.JsonCache

class AccessibleForUserFetch(
    private val api: AccountRepository,
    private val xUserId: String,
    private val authToken: String
) {
    suspend fun fetch(): Result<GetAccessibleForUserResponse> {
        val networkCall = api.subsApi.getAccessibleForUser(xUserId, authToken)
        // The key is taken before execute, so the error branch and the catch block both read the
        // same entry.
        val cacheKey = networkCall.request().url.toString()
         return try {
            val response = networkCall.execute()
            if (response.raw().isSuccessful) {
                // A successful response with an empty body is stored as the JSON text null, and
                // the caller gets a default-constructed response.
                GsonBuilder().create().toJson(response.body()).also {
                    api.subscriptionManager.store(cacheKey, it)
                }
                Result.Success(response.body() ?: GetAccessibleForUserResponse())
            } else {
                // Fall back to the JSON cached for this request
                try {
                    api.subscriptionManager.gson.fromJson(api.subscriptionManager.dao.getJson(cacheKey) as String?,
                            GetAccessibleForUserResponse::class.java)
                } catch (cacheError: Exception) {
                    null
                }.let {
                    if (it != null) {
                        Result.Success(it)
                    } else {
                        // With no error body the Throwable carries a null message.
                        val msg = response.errorBody()?.charStream()?.readText()
                        Result.Error(Throwable(msg))
                    }
                }
            }
        } catch(e: Exception) {
            // This is captured first so that the Result.Error reports the network failure and not
            // a cache failure.
            val msg = e.message
            try {
                api.subscriptionManager.gson.fromJson(api.subscriptionManager.dao.getJson(cacheKey) as String?,
                        GetAccessibleForUserResponse::class.java)
            } catch (cacheError: Exception) {
                null
            }.let {
                if (it != null) {
                    Result.Success(it)
                } else {
                    Result.Error(Throwable(msg))
                }
            }
        } as Result<GetAccessibleForUserResponse>
    }
}
