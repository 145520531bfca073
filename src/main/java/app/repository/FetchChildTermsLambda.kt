/*
 * Fetches a raw term list with a blocking Retrofit call, caches the Gson-serialized body under the
 * request URL on success, and wraps the outcome in a Result.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawTerm
import kotlin.io.readText
import kotlinx.coroutines.CoroutineScope

internal class FetchChildTermsLambda(
    private val repository: NewsRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<RawTerm>> = try {
        val call = repository.eetWebService.getChildRawTermList(4, "epochcasts")
        val response = call.execute()
        // raw() is the underlying OkHttp response, used here only for its success flag.
        val statusCode = response.raw()

        val data = response.body()
        if (statusCode.isSuccessful) {
            val query = call.request().url.toString()
            val results: String = GsonBuilder().create().toJson(data)

            repository.adsSettingsCache.store(query, results)
            // A successful response with a null body still succeeds, as an empty list.
            Result.Success(data ?: emptyList())
        } else {
            Result.Error(Throwable(response.errorBody()?.charStream()?.readText()))
        }
    } catch (e: Exception) {
        // The Error carries the caught exception itself.
        Result.Error(e)
    }
}
