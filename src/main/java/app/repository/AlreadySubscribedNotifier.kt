/*
 * Reports an already-subscribed user to the claim-access callback as a Result.Error whose
 * throwable carries a localized message.
 */
package app.repository

import android.content.Context
import com.lorlevex.news.R
import com.lorlevex.news.server.Result

class AlreadySubscribedNotifier(private val wallToWallCallback: ClaimAccessCallback, private val context: Context) {

    fun notifyAlreadySubscribed() {
        wallToWallCallback.onResult(
            Result.Error(Throwable(context.getString(R.string.you_re_already_subscriber)))
        )
    }
}
