/*
 * Turns the outcome of a free-access claim into user feedback. On success it reads the profile
 * setup response: if access was granted it logs a Braze custom event and shows a short success
 * toast, otherwise a long failure toast. An error whose message matches the "already subscriber"
 * string gets that text shown, and any other error gets the generic failure text.
 */
package app.repository

import android.widget.Toast
import app.container.AppContainer
import com.braze.Braze
import com.lorlevex.news.R
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback
import com.lorlevex.news.server.json.SetupProfileResponse

class ClaimAccessCallback : ResultCallback<Any> {
    override fun onResult(result: Result<Any>) {
        val appHelper = AppContainer
        val context = appHelper.appHelper.getInstance().application
        if (result is Result.Success) {
            // Assumes every Success carries a SetupProfileResponse; any other payload makes this
            // cast throw.
            val resultData = (result.data as SetupProfileResponse).data
            if (resultData.successGrantPaywallAccess) {
                val brazeInstance = Braze.getInstance(context.applicationContext)
                brazeInstance.logCustomEvent("claim_app_free_access_successfully")
                Toast.makeText(context,
                    context.getString(R.string.subs_claim_free_access_success),
                    Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context,
                    context.getString(R.string.subs_claim_free_access_failed),
                    Toast.LENGTH_LONG).show()
            }
        } else if (result is Result.Error) {
            val message = result.exception?.message
            // Errors are told apart only by message text, so claimFreeAccess must build this error
            // from the same string resource. A null message falls through to the generic failure
            // toast.
            if (message == context.getString(R.string.you_re_already_subscriber)) {
                Toast.makeText(context,
                    context.getString(R.string.you_re_already_subscriber),
                    Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context,
                    context.getString(R.string.subs_claim_free_access_failed),
                    Toast.LENGTH_LONG).show()
            }
        }
    }
}
