/*
 * Stand-in for the consent SDK's common helpers (com.lansano.otpublishers.headless.Internal
 * .CommonUtils), part of the SDK core that is outside code: text checks, JSON parsing and the SDK
 * parameters that the app handed to the SDK.
 */
package com.lansano.otpublishers.headless.Internal

import android.net.Uri
import android.content.Intent
import android.content.ActivityNotFoundException
import android.content.Context
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import org.json.JSONException
import org.json.JSONObject
import storage.OTSharedPreferenceUtils

object CommonUtils {
    // Called by the consent sync
    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** [text] as a JSON object; null for a missing, empty or malformed text. */
    @JvmStatic
    fun toJsonObject(text: String?): JSONObject? {
        if (text.isNullOrEmpty()) return null
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            OTLogger.log(6, "OneTrust", "not a JSON object: " + e.message)
            null
        }
    }

    /** The SDK parameters stored for the app, under OT_SDK_PARAMS of the SDK's settings (a JSON object). */
    @JvmStatic
    fun getSDKParams(context: Context): SdkParams = SdkParams(
        toJsonObject(
            OTSharedPreferenceUtils(context, 0).preferences.getString("OT_SDK_PARAMS", "")
        ) ?: JSONObject()
    )

    /** The SDK parameters: country and region codes, the profile sync parameters, the purpose flow switch. */
    class SdkParams(private val json: JSONObject) {
        fun getOTCountryCode(): String? = json.optString("countryCode").ifEmpty { null }
        fun getOTRegionCode(): String? = json.optString("regionCode").ifEmpty { null }
        fun getUCPurposeFlowEnabled(): String? = json.optString("ucPurposeFlowEnabled").ifEmpty { null }
        fun getOtProfileSyncParams(): ProfileSyncParams? = json.optJSONObject("profileSyncParams")?.let { ProfileSyncParams(it) }
    }

    /** Whether and for whom the user's consent profile is synced. */
    class ProfileSyncParams(private val json: JSONObject) {
        fun getSyncProfile(): String? = json.optString("syncProfile").ifEmpty { null }
        fun getSyncProfileAuth(): String? = json.optString("syncProfileAuth").ifEmpty { null }
        fun getIdentifier(): String? = json.optString("identifier").ifEmpty { null }
        fun getIdentifierType(): String? = json.optString("identifierType").ifEmpty { null }
    }

    // Called by the preference centre
    @JvmStatic
    fun isEmptyOrNull(value: String?): Boolean = value.isNullOrEmpty() || value == "null"

    /** Opens [url] in the browser the device has. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            OTLogger.logError("OneTrust", "No browser for $url: ${e.message}")
        }
    }
}
