/*
 * Executes the top-posts call synchronously and wraps the outcome in a server Result.
 */
package app.repository

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import kotlin.io.readText

internal class TopPostsFetchLambda(
    private val call: retrofit2.Call<GetTopPostsListResponse>,
) {
    suspend fun invoke(): Result<GetTopPostsListResponse> {
        return try {
            val response = call.execute()
            if (response.raw().isSuccessful) {
                // A null body becomes a default-constructed response rather than an error.
                Result.Success(response.body() ?: GetTopPostsListResponse())
            } else {
                Result.Error(Throwable(response.errorBody()?.charStream()?.readText()))
            }
        } catch (e: Exception) {
            // Only the exception message is carried over.
            Result.Error(Throwable(e.message))
        }
    }
}
