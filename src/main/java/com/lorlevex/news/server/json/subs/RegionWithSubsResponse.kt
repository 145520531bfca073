/*
 * Models a server response that carries the user's region, geolocation and subscription list,
 * filled by Gson. Data's geoLocation and regionId have private setters, so Kotlin callers can only
 * read them; Gson sets them. Each SubscriptionItem stores second-based times, and
 * getExpireTimeInMs turns its expiration into milliseconds for callers.
 */
package com.lorlevex.news.server.json.subs

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import app.pipa.state.PipaState

@Keep
data class RegionWithSubsResponse(
    @JvmField @SerializedName("data") var data: Data? = null
) {

    /**
     * Every field is nullable, so a payload missing any key still parses.
     */
    class Data {

        @SerializedName("geo")
        var geoLocation: PipaState.GeoLocation? = null
            private set

        @SerializedName("regionId")
        var regionId: String? = null
            private set

        @JvmField @SerializedName("subscriptions")
        var subscriptions: List<SubscriptionItem>? = null
    }

    class SubscriptionItem {

        @SerializedName("planId") @Expose @JvmField
        var planId: String? = null

        @SerializedName("regionId") @Expose @JvmField
        var regionId: String? = null

        @SerializedName("subscriptionStatus") @Expose @JvmField
        var subscriptionStatus: String? = null

        @SerializedName("subscriptionType") @Expose @JvmField
        var subscriptionType: String? = null

        /**
         * Stays 0 when the payload omits the key.
         */
        @SerializedName("start") @Expose @JvmField
        var start: Long = 0L

        @SerializedName("expiration") @Expose @JvmField
        var expirationInSeconds: Long = 0L

        @SerializedName("productId") @Expose @JvmField
        var productId: String? = null

        /**
         * An expiration of exactly 1 is a marker: the result is timeNow plus a fixed offset. Any
         * other value is seconds times 1000, so 0 yields 0.
         */
        fun getExpireTimeInMs(timeNow: Long): Long {
            return if (expirationInSeconds == 1L) timeNow + 2629746000 // one month
            else expirationInSeconds * 1000L
        }

    }


}
