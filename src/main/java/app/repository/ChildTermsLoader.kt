/*
 * Fetches the terms under one parent term through the owner's web service and wraps them in a
 * Result, with the error body's text as the failure message.
 */
package app.repository

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.RawTerm
import kotlin.collections.emptyList
import kotlinx.coroutines.CoroutineScope

class ChildTermsLoader(
    private val owner: NewsRepository,
    private val parentId: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<RawTerm>> {
        val response = owner.eetWebService.getChildTermListSuspend(parentId)
        return if (response.raw().isSuccessful) {
            val body = response.body()
            // A successful response with no body gives an empty list rather than an error.
            Result.Success(body ?: emptyList())
        } else {
            Result.Error(Throwable(response.errorBody()?.charStream()?.readText()))
        }
    }
}
