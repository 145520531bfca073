/*
 * Executes a prepared Retrofit call synchronously and saves the bookmark through the repository
 * only after a successful HTTP status, reporting each outcome as a server Result.
 */
package app.repository

import com.lorlevex.news.server.Result
import okhttp3.ResponseBody

internal class BookmarkMutationLambda(
    private val call: retrofit2.Call<*>,
    private val repository: BookmarkRepository,
    private val postId: Long,
    private val kind: Int,
) {
    suspend fun invoke(): Result<String> {
        return try {
            val response = call.execute()
            if (response.raw().isSuccessful) {
                repository.saveBookmarkAsync(kind, postId)
                Result.Success("")
            } else {
                Result.Error(Throwable(response.errorBody()?.string() ?: "unknown error"))
            }
        } catch (e: Exception) {
            // Only the exception message survives; its type and stack trace are dropped.
            Result.Error(Throwable(e.message))
        }
    }
}
