package app.ui.util

import android.content.Context

/**
 * Stand-in for the sign-in service's side of AuthCodeHandler: exchanging a one-time Google
 * server auth code, with the app's OAuth client id, is Google's sign-in service, which is not
 * rebuilt here (README). The code is taken and nothing is exchanged.
 */
object ImageLoadListener {
    @JvmStatic
    fun handleAuthCode(context: Context, clientId: String, code: String) = Unit
}
