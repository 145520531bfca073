/*
 * Fetches one page of a term's posts through a blocking web call and saves each successful body as
 * JSON in a cache keyed by the request URL. When the server answers with an error or the call
 * throws, the cached copy for that same URL is returned as Result.Success instead, so callers may
 * get stale data without being told. Only when no readable cached copy exists does the caller get
 * Result.Error.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.author.GetTermPostsListResponse
import app.cache.impl.JsonCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class TermPostsFetcher(
    private val repository: NewsRepository,
    private val termId: Long,
    private val category: String,
    private val sortField: String,
    private val sortOrder: String,
    private val page: Int,
    private val contentType: String
) {
    suspend fun fetch(lifecycleOwner: CoroutineScope): Result<GetTermPostsListResponse> {
        val jsonCache = repository.adsSettingsCache
        val service = repository.eetWebService
        val call = service.getTermPostsList(3, "android", termId,
            category, sortField, sortOrder, page, contentType)
        // The request URL is the key for both storing and reading back the cached response.
        val url = call.request().url.toString()
        var exception: Exception? = null
        try {
            val response = call.execute()
            return if (response.isSuccessful()) {
                jsonCache.store(url, GsonBuilder().create().toJson(response.body()))
                Result.Success(response.body() ?: GetTermPostsListResponse())
            } else {
                readCache(jsonCache, url)?.let {
                    return Result.Success(it)
                }
                Result.Error(Throwable(response.errorBody()?.charStream()?.readText()))
            }
        } catch (e: Exception) {
            exception = e
        }
        // on exception, check for cached content
        if (!lifecycleOwner.isActive) {
            return Result.Error(Throwable(exception?.message))
        }
        return readCache(jsonCache, url)?.let {
            Result.Success(it)
        } ?:Result.Error(Throwable(exception?.message))
    }

    // Cached response for the request URL, or null when it is missing or cannot be parsed
    private suspend fun readCache(jsonCache: JsonCache,url: String): GetTermPostsListResponse? {
        return try {
            jsonCache.gson.fromJson(jsonCache.dao.getJson(url) as String?, GetTermPostsListResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
