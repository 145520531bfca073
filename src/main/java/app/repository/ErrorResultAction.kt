package app.repository

import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineScope

class ErrorResultAction(
    private val callback: ClaimAccessCallback,
    private val e: Exception
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The exception itself is passed on, so its message and cause are kept.
        callback.onResult(Result.Error(e))
    }
}
