/*
 * Stand-in for the consent SDK's purpose parser (com.lansano.otpublishers.headless.Internal.Helper
 * .d_2), part of the SDK core that is outside code: it fills a purpose item from its JSON.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import com.lansano.otpublishers.headless.UI.DataModels.PurposeItem
import org.json.JSONObject

class d_2(val kind: Int) {
    companion object {
        @JvmStatic
        fun S(purpose: PurposeItem, item: JSONObject) {
            purpose.a = item.getString("id")
        }

        @JvmStatic
        fun O(purpose: PurposeItem, item: JSONObject) {
            purpose.b = item.optString("name")
        }

        @JvmStatic
        fun D(purpose: PurposeItem, item: JSONObject) {
            purpose.c = item.optString("description")
        }
    }
}
