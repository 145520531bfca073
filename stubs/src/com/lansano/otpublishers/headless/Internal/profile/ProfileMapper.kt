/*
 * Stand-in for the consent SDK's GPP category mapper (com.lansano.otpublishers.headless.Internal
 * .profile.ProfileMapper), part of the SDK core that is outside code: it turns the user's consent
 * for a purpose group, as the core keeps it, into the values of a US privacy section of the GPP
 * string (0 not applicable, 1 opted out, 2 did not opt out).
 */
package com.lansano.otpublishers.headless.Internal.profile

import android.content.Context
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.gpp.GppEncoder
import com.lorlevex.news.R

class ProfileMapper(private val context: Context, val kind: Int) {
    // Called by the consent sync
    /** True when [groupId] is one of the SDK's purpose groups. */
    fun isCategoryPresent(groupId: String?): Boolean =
        !groupId.isNullOrEmpty() && groupId in context.resources.getStringArray(R.array.ot_group_ids)

    /** 0 for no such group, 1 when the user refused it, 2 when the user gave consent or has not chosen. */
    fun getConsentValue(groupId: String?): Int = when {
        !isCategoryPresent(groupId) -> 0
        OTPublishersHeadlessSDK(context).getConsentStatusForGroupId(groupId!!) == 0 -> 1
        else -> 2
    }

    companion object {
        /** The values of [keys] in [values], in the order of [keys], each as two bits; a missing key is left out. */
        @JvmStatic
        fun encodeFields(values: Map<String, Int>, keys: Array<String>): StringBuilder {
            val bits = StringBuilder()
            for (key in keys) values[key]?.let { bits.append(GppEncoder.toBits(it, 2)) }
            return bits
        }
    }
}
