package com.lorlevex.news.server.json

import serialization.Expose
import serialization.JsonField

class SetupProfileResponse(
    @Expose
    @JsonField("data")
    val data: Data = Data(),
) {
    /**
     * Both flags default to false, so a result that is never set reads as not done.
     */
    class Data(
        @Expose
        @JsonField("successAddToMailingList")
        val successAddToMailingList: Boolean = false,

        @Expose
        @JsonField("successGrantPaywallAccess")
        val successGrantPaywallAccess: Boolean = false,
    )
}
