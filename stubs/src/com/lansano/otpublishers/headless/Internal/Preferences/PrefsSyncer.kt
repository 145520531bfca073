/*
 * Stand-in for the consent SDK's profile settings syncer (com.lansano.otpublishers.headless
 * .Internal.Preferences.PrefsSyncer), part of the SDK core that is outside code: on creation it
 * gives the active profile's settings the SDK's own values of the keys shared with profiles that
 * the profile does not hold yet.
 */
package com.lansano.otpublishers.headless.Internal.Preferences

import android.content.SharedPreferences

class PrefsSyncer(sdkPreferences: SharedPreferences, profilePreferences: SharedPreferences) {
    // Called by the consent sync
    init {
        val editor = profilePreferences.edit()
        for ((key, value) in sdkPreferences.all) {
            if (key == "OT_ACTIVE_PROFILE_ID" || profilePreferences.contains(key) || value !is String) continue
            editor.putString(key, value)
        }
        editor.apply()
    }
}
