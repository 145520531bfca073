/*
 * Executes the call synchronously on the caller's thread and reports the outcome as a Result. On
 * success the body is kept in the owner's adsSettingsCache before it is returned. An HTTP error
 * carries the error body text, and any exception, including running the same Call twice, carries
 * its message.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.GetTopPostsListResponse

import retrofit2.Call

class TopPostsFetcher(private val call: Call<GetTopPostsListResponse>, private val owner: NewsRepository) {

    suspend operator fun invoke(): Result<GetTopPostsListResponse?> {
        try {
            val response = call.execute()
            val rawResponse = response.raw()
            val body = response.body()
            return if (rawResponse.isSuccessful) {
                // Keeps the raw JSON under the request URL
                owner.adsSettingsCache.store(call.request().url.toString(), GsonBuilder().create().toJson(body))
                // A null body is stored as "null" but returned as an empty
                // GetTopPostsListResponse.
                Result.Success(body ?: GetTopPostsListResponse())
            } else {
                val text = response.errorBody()?.charStream()?.readText()
                Result.Error(Throwable(text))
            }
        } catch (e: Exception) {
            return Result.Error(Throwable(e.message))
        }

    }
}
