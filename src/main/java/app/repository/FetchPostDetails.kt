/*
 * Loads post details over the network and keeps a URL-keyed cache of each successful body for
 * later fallback. invoke runs the blocking call; success stores the Gson-serialized body, while an
 * HTTP error or thrown exception tries readCached before giving up with an error Result.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlin.io.readText

class FetchPostDetails(
    private val repository: NewsRepository, private val postId: Long
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<RawPostDetailsJsonData> {
        val responseCache = repository.adsSettingsCache
        val call = repository.eetWebService.getPostDetailsJson(
            "",
            3,
            "android",
            postId
        )
        // The URL is taken before execute so the success path, the cache lookups and the catch
        // block all share one key.
        val url = call.request().url.toString()
        return try {
            val response = call.execute()
            val data = response.body()

            if (response.raw().isSuccessful) {
                val raw: String = GsonBuilder().create().toJson(data)
                responseCache.store(url, raw)
                Result.Success(data ?: RawPostDetailsJsonData())
            } else {
                // Fall back to the cached copy of this URL before reporting the error body.
                readCached(url)?.let { Result.Success(it) } ?: Result.Error(
                    Throwable(response.errorBody()?.charStream()?.readText())
                )
            }
        } catch (e: Exception) {
            // The cache is consulted only while the scope is still active; otherwise the exception
            // message goes straight into the error.
            if (scope.isActive) {
                readCached(url)?.let { return Result.Success(it) }
            }
            Result.Error(Throwable(e.message))
        }
    }

    /**
     * Any exception during lookup or parsing yields null, so callers fall through to their error
     * Result.
     */
    private suspend fun readCached(url: String): RawPostDetailsJsonData? {
        return try {
            val responseCache = repository.adsSettingsCache
            val cachedResponse = responseCache.dao.getJson(url) as String?
            responseCache.gson.fromJson(cachedResponse, RawPostDetailsJsonData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
