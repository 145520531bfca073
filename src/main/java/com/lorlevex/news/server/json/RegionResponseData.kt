package com.lorlevex.news.server.json

import ij.a_2
import ij.c_2
import location.PipaState.GeoLocation

/**
 * regionId defaults to an empty string rather than null.
 */
data class RegionResponseData(
        @a_2
        @c_2("geo")
        val geo: GeoLocation,
        @a_2
        @c_2("regionId")
        val regionId: String = ""
)
