/*
 * Stand-in for the consent SDK's profile data restorer (restore.ProfileDataRestorer), part of the SDK
 * core that is outside code: it restores a consent profile's stored choices as the SDK's current
 * ones, and builds the sensitive-data field of the Connecticut GPP section.
 */
package restore

import android.content.Context
import com.lansano.otpublishers.headless.Internal.profile.ProfileMapper
import org.json.JSONObject
import storage.OTSharedPreferenceUtils

class ProfileDataRestorer(private val context: Context, val kind: Int, val flag: Boolean) {
    // Called by the consent sync
    /**
     * Copies the settings of profile [profileId] over the SDK's own: its consent status when
     * [consent], its CMP strings when [strings], its other settings when [others].
     */
    fun restoreData(profileId: String?, consent: Boolean, strings: Boolean, others: Boolean) {
        val profile = context.getSharedPreferences("com.lansano.otpublishers.headless.preference.OTT_USER_$profileId", 0)
        val editor = OTSharedPreferenceUtils(context, 0).preferences.edit()
        for ((key, value) in profile.all) {
            val wanted = when {
                key == "OTT_CONSENT_STATUS" -> consent
                key.startsWith("IAB") || key.startsWith("OT_CMP_") -> strings
                else -> others
            }
            if (!wanted) continue
            when (value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Boolean -> editor.putBoolean(key, value)
            }
        }
        editor.apply()
    }

    companion object {
        /**
         * The eight sensitive-data opt-out values of [categoryIds], two bits each; all 0 when
         * sensitive data processing does not apply ([general]).
         */
        @JvmStatic
        fun buildSensitiveDataOptOut(general: JSONObject, categoryIds: JSONObject, mapper: ProfileMapper): CharSequence {
            val keys = arrayOf("race", "religion", "health", "sexualOrientation", "immigration", "genetic", "biometric", "geolocation")
            val applies = general.optBoolean("sensitiveDataProcessApplicable")
            val values = HashMap<String, Int>()
            keys.forEachIndexed { i, key -> values["sdp${i + 1}"] = if (applies) mapper.getConsentValue(categoryIds.optString(key)) else 0 }
            return ProfileMapper.encodeFields(values, Array(keys.size) { "sdp${it + 1}" })
        }
    }
}
