package cmp

import android.content.SharedPreferences

object ConsentStore {
    /** The stored CMP consent status map, from the profile preferences or else the defaults. */
    @JvmStatic
    fun consentStatus(preferences: SharedPreferences?, defaults: SharedPreferences?): String? =
        preferences?.getString("OT_CMP_CONSENT_STATUS_MAP", null) ?: defaults?.getString("OT_CMP_CONSENT_STATUS_MAP", null)
}
