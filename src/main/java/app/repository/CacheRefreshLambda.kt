/*
 * Executes a Retrofit call and, after a successful HTTP status, hands a cache refresh for the post
 * to the repository's scope and IO dispatcher, then reports the outcome as a server Result.
 */
package app.repository

import app.seek.RefreshCacheLambda
import com.lorlevex.news.server.Result
import okhttp3.ResponseBody

internal class CacheRefreshLambda(
    private val call: retrofit2.Call<ResponseBody>,
    private val repository: BookmarkRepository,
    private val postId: Long,
) {
    suspend fun invoke(): Result<String> {
        return try {
            val response = call.execute()
            if (response.raw().isSuccessful) {
                // Success is returned as soon as launch itself returns.
                launch(
                    scope = repository.scope,
                    context = repository.ioDispatcher,
                    block = RefreshCacheLambda(repository, postId),
                )
                Result.Success("")
            } else {
                Result.Error(Throwable(response.errorBody()?.string() ?: "unknown error"))
            }
        } catch (e: Exception) {
            Result.Error(Throwable(e.message))
        }
    }
}
