/*
 * Stand-in for the consent SDK's profile name resolver (com.lansano.otpublishers.headless.Internal
 * .profile.ProfileNameResolver), part of the SDK core that is outside code: each consent profile's
 * settings file is named after the profile, the ids mapped to names under OT_PROFILE_NAMES (a JSON
 * object) of the CMP settings.
 */
package com.lansano.otpublishers.headless.Internal.profile

import android.content.Context
import com.lansano.otpublishers.headless.Internal.CommonUtils
import storage.Store

class ProfileNameResolver(private val context: Context) {
    // Called by the consent sync
    private val preferences
        get() = Store(context, ".OT_CMP_DEFAULT_USER").preferences()

    /** The name of profile [profileId]; null when it has none. */
    fun resolveProfileName(profileId: String?): String? =
        if (profileId.isNullOrEmpty()) null
        else CommonUtils.toJsonObject(preferences.getString("OT_PROFILE_NAMES", ""))?.optString(profileId)?.ifEmpty { null }

    /** The name of the generic profile, the one a user has before signing in. */
    fun defaultProfileName(): String = preferences.getString("OT_GENERIC_PROFILE_IDENTIFIER", null) ?: "OT_DEFAULT_PROFILE"

    /** Makes the active profile, by its id, the one whose name the later reads resolve to. */
    fun refreshProfile() {
        val active = preferences.getString("OT_ACTIVE_PROFILE_ID", null) ?: return
        if (resolveProfileName(active) == null) {
            val names = CommonUtils.toJsonObject(preferences.getString("OT_PROFILE_NAMES", "")) ?: org.json.JSONObject()
            preferences.edit().putString("OT_PROFILE_NAMES", names.put(active, active).toString()).apply()
        }
    }
}
