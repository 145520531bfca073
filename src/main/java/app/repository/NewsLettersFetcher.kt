/*
 * Executes the call synchronously on the caller's thread. On success it stores the body,
 * serialized again to JSON, in the repository's subscriptionManager keyed by the request URL. An
 * HTTP error returns the error body text, and any exception returns only its message.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse

import retrofit2.Call

class NewsLettersFetcher(private val call: Call<NewsLettersResponse>,
                         private val repository: AuthRepository) {

    suspend operator fun invoke(): Result<*> {
        try {
            // A Call can be executed once, so calling invoke a second time throws
            // IllegalStateException, which the catch below turns into an Error.
            val response = call.execute()
            val rawResponse = response.raw()
            val body = response.body()
            if (rawResponse.isSuccessful) {
                val cache = repository.subscriptionManager
                val url = call.request().url.toString()
                val jsonString = GsonBuilder().create().toJson(body)
                cache.put(url, jsonString)
                // A null body is cached as the text "null" but returned as an empty
                // NewsLettersResponse.
                return Result.Success(body ?: NewsLettersResponse())
            } else {
                val respBody = response.errorBody()
                val charStream = respBody?.charStream()
                val text = charStream?.readText()
                return Result.Error(Throwable(text))
            }
        } catch (e: Exception) {
            return Result.Error(Throwable(e.message))
        }

    }
}
