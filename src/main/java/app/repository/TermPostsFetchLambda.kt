/*
 * Returns the cached term-posts page for a term id as a Result. The getTermPostsList call is built
 * only to take its request URL as a cache key and is not executed here. A parsed cache entry gives
 * Success, a miss or bad entry gives an Error, and a failure while building the call gives an
 * Error carrying its message.
 */
package app.repository

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse

class TermPostsFetchLambda(private val repository: NewsRepository, value: Long) {
    private val termId: Long = value

    suspend fun invoke(): Result<*> {
        return try {
            val call = repository.webService.getTermPostsList(
                3,
                "android",
                this.termId,
                "",
                "",
                "",
                1,
                ""
            )
            val cacheKey = call.request().url.toString()
            val cache = repository.adsSettingsCache
            // Read the cached response for this request's URL
            val result: GetTermPostsListResponse? = try {
                val gson = cache.gson
                // Gson returns null for a null string, so a cache miss ends in the Error branch,
                // just like a parse failure.
                val cachedString = cache.dao.getJson(cacheKey) as String?
                gson.fromJson(cachedString, GetTermPostsListResponse::class.java)
            } catch (e: Exception) {
                null
            }

            if (result == null) {
                Result.Error(Throwable(""))
            } else {
                Result.Success(result)
            }
        } catch (exception: Exception) {
            Result.Error(Throwable(exception.message))
        }
    }
}
