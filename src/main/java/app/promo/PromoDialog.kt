package app.promo

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.background.AppPreferences
import com.lorlevex.news.R

/**
 * The consent prompt behind the home screen's pager mask, which shows while
 * "pref_show_gdpr_dialog" is set (GdprConsentLiveData). Agreeing records "pref_gdpr_agree" and
 * clears the show flag, as the consent answer does, so the mask goes away.
 */
class PromoDialog(activity: Activity, private val prefs: AppPreferences) {
    private val dialog = AlertDialog.Builder(activity)
        .setMessage(R.string.gdpr_prompt_message)
        .setPositiveButton(R.string.gdpr_prompt_agree) { _, _ ->
            prefs.setBooleanValue("pref_gdpr_agree", true)
            prefs.setBooleanValue("pref_show_gdpr_dialog", false)
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun show() {
        dialog.show()
    }
}
