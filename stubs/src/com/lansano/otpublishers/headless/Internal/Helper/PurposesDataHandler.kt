/*
 * Stand-in for the consent SDK's purposes data handler, part of the SDK core that is outside code:
 * it reads the stored purposes data and turns each purpose of the server data into an entry of the
 * purposes list.
 */
package com.lansano.otpublishers.headless.Internal.Helper

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class PurposesDataHandler(context: Context) {
    @JvmField val a = Store(context)

    /** The preferences that hold the purposes data. */
    class Store(private val context: Context) {
        fun i(): SharedPreferences =
            context.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0)
    }

    /**
     * Adds the purpose at [index] of [purposeData] to [purposes], with its id and its topics under
     * [topicsLabel], and returns that purpose's topics.
     */
    fun d(purposes: JSONArray, topicsLabel: String, purposeData: JSONObject, purposeArray: JSONArray?, index: Int): JSONArray? {
        val id = purposeData.names()?.getString(index) ?: return purposeArray
        val purpose = purposeData.optJSONObject(id) ?: JSONObject()
        purpose.put("id", id)
        val topics = purpose.optJSONArray("topics")
        if (topics != null) {
            purpose.put(topicsLabel, topics)
        }
        purposes.put(purpose)
        return topics
    }
}
