/*
 * Fetches the notification term list synchronously, caches a JSON copy of a successful body, and
 * returns the list, or an error, as a server Result.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.NotificationTerm
import kotlin.io.readText

internal class NotificationTermsFetchLambda(
    private val repository: NewsRepository,
) {
    suspend fun invoke(): Result<List<NotificationTerm>> {
        return try {
            val call = repository.eetWebService.getNotificationTermList()
            val response = call.execute()
            if (response.raw().isSuccessful) {
                // Cache the fetched list under the request URL
                repository.adsSettingsCache.store(call.request().url.toString(), GsonBuilder().create().toJson(response.body()))
                // A null body yields an empty list.
                Result.Success(response.body() ?: emptyList())
            } else {
                Result.Error(Throwable(response.errorBody()?.charStream()?.readText()))
            }
        } catch (e: Exception) {
            // The exception itself is kept.
            Result.Error(e)
        }
    }
}
