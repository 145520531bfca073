/*
 * Gson-mapped result of profile setup, reporting whether adding to the mailing list and granting
 * paywall access succeeded.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SetupProfileResponse(
    @Expose
    @SerializedName("data")
    val data: Data = Data(),
) {
    /**
     * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
     * and a flag missing from the JSON reads as false.
     */
    class Data(
        @Expose
        @SerializedName("successAddToMailingList")
        val successAddToMailingList: Boolean = false,

        @Expose
        @SerializedName("successGrantPaywallAccess")
        val successGrantPaywallAccess: Boolean = false,
    )
}
