package com.lorlevex.news.server.json

import ij.c_2

class GetSubscriptionStatusResponse(
    @field:c_2("data") val subscriptionStatus: SubscriptionStatus = SubscriptionStatus(),
    @field:c_2("status") val status: String = ""
) {


    /**
     * Every field has a default, so an absent value reads as 0, an empty string or false, never
     * null.
     */
    class SubscriptionStatus(
        @field:c_2("expiration") val expiration: Long = 0,
        @field:c_2("planId") val planId: String = "",
        @field:c_2("regionId") val regionId: String = "",
        @field:c_2("subscribed") val subscribed: Boolean = false,
        @field:c_2("subscriptionType") val subscriptionType: String = ""
    )
}
