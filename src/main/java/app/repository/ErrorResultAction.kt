package app.repository

import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineScope

class ErrorResultAction(
    private val callback: ClaimAccessCallback,
    private val e: Exception
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Only the exception's cause is passed on, so a cause-less exception passes null.
        callback.onResult(Result.Error(e.cause))
    }
}
