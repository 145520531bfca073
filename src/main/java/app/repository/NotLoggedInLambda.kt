/*
 * Sends the callback a Result.Error whose message comes from the not-logged-in string resource,
 * with no network call.
 */
package app.repository

import android.content.Context
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import kotlinx.coroutines.CoroutineScope

class NotLoggedInLambda(
    private val callback: ClaimAccessCallback,
    private val context: Context
) {
    operator fun invoke(scope: CoroutineScope) {
        val error = Result.Error(Throwable(context.getString(R.string.not_logged_in_error_message)))
        callback.onResult(error)
    }
}
