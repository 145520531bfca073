/*
 * Passes a received auth code, with a context and client ID, to ImageLoadListener.handleAuthCode.
 */
package app.util2

import android.app.Application
import android.content.Context
import app.ui.util.ImageLoadListener
import com.lorlevex.news.R
import signin.AuthCodeCallback

class AuthCodeHandler(
    val context: Context,
    val clientId: String
) : AuthCodeCallback {
    constructor(app: Application) : this(app, app.getString(R.string.google_auth_server_client_id))

    override fun onAuthCodeReceived(code: String): Boolean {
        ImageLoadListener.handleAuthCode(context, clientId, code)
        // Always reports the code as handled, whatever handleAuthCode did.
        return true
    }
}
