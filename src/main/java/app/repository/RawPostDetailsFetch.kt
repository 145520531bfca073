/*
 * Executes a post details call and, on success, saves the body as JSON in repo.adsSettingsCache
 * under the request URL before returning it.
 */
package app.repository

import com.google.gson.GsonBuilder
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawPostDetailsJsonData
import kotlin.io.readText
import retrofit2.Call

class RawPostDetailsFetch(
    val api: Call<RawPostDetailsJsonData>,
    val repo: NewsRepository
) {
    suspend fun fetch(): Result<RawPostDetailsJsonData> {
        return try {
            val response = api.execute()
            if (response.raw().isSuccessful) {
                repo.adsSettingsCache.let {
                    it.store(api.request().url.toString(), GsonBuilder().create().toJson(response.body()))
                }
                Result.Success(response.body() ?: RawPostDetailsJsonData())
            } else {
                // Unlike the other fetchers here, this one never reads a cached copy back, so
                // every failure becomes Result.Error.
                val msg = response.errorBody()?.charStream()?.readText()
                Result.Error(Throwable(msg))
            }
        } catch(e: Exception) {
            Result.Error(Throwable(e.message))
        }
    }
}
