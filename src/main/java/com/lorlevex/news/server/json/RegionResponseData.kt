/*
 * Holds the region payload, which is the GeoLocation under geo and the regionId string. regionId
 * is empty unless the reply supplies it.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import location.PipaState.GeoLocation

data class RegionResponseData(
        @Expose
        @SerializedName("geo")
        val geo: GeoLocation,
        @Expose
        @SerializedName("regionId")
        val regionId: String = ""
)
