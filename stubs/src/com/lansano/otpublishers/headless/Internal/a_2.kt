/*
 * Stand-in for the consent SDK's text helper (com.lansano.otpublishers.headless.Internal.a_2),
 * part of the SDK core that is outside code.
 */
package com.lansano.otpublishers.headless.Internal

object a_2 {
    /** True for a missing or empty text. */
    @JvmStatic
    fun p(text: String?): Boolean = text.isNullOrEmpty()

    // Called by the preference centre's settings migration
    /** Writes a legacy profile's SDK parameters into its CMP settings [editor] and gives them as JSON. */
    @JvmStatic
    fun b(
        legacy: android.content.SharedPreferences,
        editor: android.content.SharedPreferences.Editor,
        regionCode: String?,
        countryCode: String?,
        apiVersion: String?,
    ): org.json.JSONObject {
        editor.putString("OTT_REGION_CODE", regionCode).putString("OTT_COUNTRY_CODE", countryCode)
            .putString("OTT_SDK_API_VERSION", apiVersion)
        return org.json.JSONObject().put("regionCode", regionCode.orEmpty()).put("countryCode", countryCode.orEmpty())
            .put("apiVersion", apiVersion.orEmpty())
    }
}
