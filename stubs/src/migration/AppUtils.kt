/*
 * The consent SDK's migration of a legacy profile (outside code, stand-in): the consent string the
 * CMP keeps for a profile (OT_CMP_OT_CONSENT_STR), made from what the legacy profile stored.
 */
package migration

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

object AppUtils {
    @JvmStatic
    fun migrateConsentData(
        context: Context,
        profilePreferences: SharedPreferences,
        profileId: String,
        blobLocation: String?,
        domain: String?,
        formattedData: String?,
        sdkParams: JSONObject,
        lastGivenConsent: Long,
    ): String = JSONObject()
        .put("profileId", profileId)
        .put("domain", domain.orEmpty())
        .put("blobLocation", blobLocation.orEmpty())
        .put("consentStatus", profilePreferences.getString("OTT_CONSENT_STATUS", null) ?: formattedData.orEmpty())
        .put("sdkParams", sdkParams)
        .put("lastGivenConsent", lastGivenConsent)
        .toString()
}
