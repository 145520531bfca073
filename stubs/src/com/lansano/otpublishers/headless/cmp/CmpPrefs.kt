/*
 * Stand-in for the consent SDK's CMP settings (com.lansano.otpublishers.headless.cmp.CmpPrefs),
 * part of the SDK core that is outside code: whether the CMP flavour's settings files are used,
 * the data environment, and the body of a consent log request.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R
import org.json.JSONObject
import storage.Store

object CmpPrefs {
    // Called by the consent sync
    @JvmStatic
    val useCmpPrefs: Boolean get() = c_2.a

    /** The data environment set in the CMP settings (OT_CMP_DATA_ENVIRONMENT); empty for production. */
    @JvmField
    var environment: String = ""

    @JvmStatic
    fun refreshState(context: Context) {
        environment = Store(context, ".OT_CMP_DEFAULT_USER").preferences().getString("OT_CMP_DATA_ENVIRONMENT", "") ?: ""
    }

    /** [url] for [environment], as CmpPreferenceUtils maps it. */
    @JvmStatic
    fun resolveUrl(environment: String, url: String): String = CmpPreferenceUtils.mapEnvironmentUrl(environment, url)

    /** The consent log body: the interaction, and with [includeConsent] the consent of each purpose group. */
    @JvmStatic
    fun buildRequestBody(context: Context, interactionType: String, includeConsent: Boolean): String {
        val body = JSONObject().put("interactionType", interactionType)
        if (includeConsent) {
            val sdk = OTPublishersHeadlessSDK(context)
            val consent = JSONObject()
            for (groupId in context.resources.getStringArray(R.array.ot_group_ids)) consent.put(groupId, sdk.getConsentStatusForGroupId(groupId))
            body.put("consent", consent)
        }
        return body.toString()
    }
}
