/*
 * Stand-in for the consent SDK's CMP storage (com.lansano.otpublishers.headless.cmp.CmpStorage),
 * part of the SDK core that is outside code: it keeps the consent log server's last answer and
 * reads the time of the user's last consent.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import storage.Store
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class CmpStorage(private val context: Context) {
    // Called by the consent sync
    /** Keeps [response], the consent log server's answer, under OT_CMP_CONSENT_LOG_RESPONSE. */
    fun saveConsentResponse(response: String) {
        Store(context, ".OT_CMP_DEFAULT_USER").preferences().edit().putString("OT_CMP_CONSENT_LOG_RESPONSE", response).apply()
    }

    companion object {
        /** The format of OT_CMP_LAST_CONSENTED_DATE. */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /** The time of the last consent stored in [host] (OT_CMP_LAST_CONSENTED_DATE), in milliseconds; 0 for none. */
        @JvmStatic
        fun getLastConsentTime(host: Store): Long {
            val date = host.preferences().getString("OT_CMP_LAST_CONSENTED_DATE", "")
            if (date.isNullOrEmpty()) return 0L
            return try {
                SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date)?.time ?: 0L
            } catch (e: ParseException) {
                0L
            }
        }
    }
}
