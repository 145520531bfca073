/*
 * Runs a prepared bookmark post list call. On success it saves the body as JSON in repo.cache,
 * keyed by the call's URL. On an HTTP error or an exception it parses the cached JSON for that URL
 * and returns it instead. It returns an error only when no cached copy can be read.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.GetBookMarkPostListResponse
import kotlin.io.readText
import retrofit2.Call

class BookmarkPostListFetch(
    val api: Call<GetBookMarkPostListResponse>,
    val repo: BookmarkRepository

) {
    suspend fun fetch(): Result<GetBookMarkPostListResponse> {
        // The key is read from the request before execute, so it exists even when execute throws.
        val cacheKey = api.request().url.toString()
        return try {
            // A Retrofit Call can execute only once, so calling fetch a second time on the same
            // instance throws and ends in the catch branch, which returns the cached copy if there
            // is one.
            val response = api.execute()
            if (response.raw().isSuccessful) {
                GsonBuilder().create().toJson(response.body()).also {
                    repo.cache.store(cacheKey, it)
                }
                Result.Success(response.body() ?: GetBookMarkPostListResponse())
            } else {
                // Fall back to the JSON cached for this request
                try {
                    repo.cache.gson.fromJson(repo.cache.dao.getJson(cacheKey) as String?,
                            GetBookMarkPostListResponse::class.java)
                } catch (cacheError: Exception) {
                    null
                }.let {
                    if (it != null) {
                        Result.Success(it)
                    } else {
                        val msg = response.errorBody()?.charStream()?.readText()
                        Result.Error(Throwable(msg))
                    }
                }
            }
        }catch(e: Exception) {
            val msg = e.message
            try {
                repo.cache.gson.fromJson(repo.cache.dao.getJson(cacheKey) as String?,
                        GetBookMarkPostListResponse::class.java)
            } catch (cacheError: Exception) {
                null
            }.let {
                if (it != null) {
                    Result.Success(it)
                } else {
                    Result.Error(Throwable(msg))
                }
            }
        }
    }
}
