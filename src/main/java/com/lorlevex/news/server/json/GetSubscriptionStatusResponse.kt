/*
 * Gson model of a subscription status reply: a status string plus a nested record of expiration,
 * plan id, region id, subscribed flag and subscription type.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class GetSubscriptionStatusResponse(
    @field:SerializedName("data") val subscriptionStatus: SubscriptionStatus = SubscriptionStatus(),
    @field:SerializedName("status") val status: String = ""
) {


    /**
     * Every parameter here, as in the outer class, has a default, so Kotlin also emits a
     * no-argument constructor and missing keys keep these defaults.
     */
    class SubscriptionStatus(
        @field:SerializedName("expiration") val expiration: Long = 0,
        @field:SerializedName("planId") val planId: String = "",
        @field:SerializedName("regionId") val regionId: String = "",
        @field:SerializedName("subscribed") val subscribed: Boolean = false,
        @field:SerializedName("subscriptionType") val subscriptionType: String = ""
    )
}
