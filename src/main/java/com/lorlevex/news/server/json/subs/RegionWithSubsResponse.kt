package com.lorlevex.news.server.json.subs

import androidx.annotation.Keep
import json.Expose
import json.JsonField
import kotlin.jvm.JvmField
import state.PipaState

@Keep
data class RegionWithSubsResponse(
    @JvmField @JsonField("data") var data: Data? = null
) {

    class Data {

        @JsonField("geo")
        var geoLocation: PipaState.GeoLocation? = null
            private set

        @JsonField("regionId")
        var regionId: String? = null
            private set

        @JvmField @JsonField("subscriptions")
        var subscriptions: List<SubscriptionItem>? = null
    }

    class SubscriptionItem {

        @JsonField("planId") @Expose @JvmField
        var planId: String? = null

        @JsonField("regionId") @Expose @JvmField
        var regionId: String? = null

        @JsonField("subscriptionStatus") @Expose @JvmField
        var subscriptionStatus: String? = null

        @JsonField("subscriptionType") @Expose @JvmField
        var subscriptionType: String? = null

        @JsonField("start") @Expose @JvmField
        var start: Long = 0L

        /**
         * Seconds, unlike the millisecond value getExpireTimeInMs returns.
         */
        @JsonField("expiration") @Expose @JvmField
        var expirationInSeconds: Long = 0L

        @JsonField("productId") @Expose @JvmField
        var productId: String? = null

        fun getExpireTimeInMs(timeNow: Long): Long {
            // An expiration of exactly 1 is a marker: the result is now plus one month, 2629746000
            // ms. Any other value is epoch seconds converted to ms.
            return if (expirationInSeconds == 1L) timeNow + 2629746000 // one month
            else expirationInSeconds * 1000L
        }

    }


}
