package com.lorlevex.news.server.json.golang

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Maps seemingly random meta items into a real object.
 */
@JsonClass(generateAdapter = true)
data class Metas(
    @SerializedName("_eet_reading_time") @Json(name = "_eet_reading_time") val readingTime: String = "",
    @SerializedName("_eet_sponsor_label") @Json(name = "_eet_sponsor_label") val sponsorLabel: String = "",
    @SerializedName("_eet_sponsor_logo_hyperlink") @Json(name = "_eet_sponsor_logo_hyperlink") val sponsorLogoHyperlink:
    String = "",
    @SerializedName("_eet_sponsor_logo_url") @Json(name = "_eet_sponsor_logo_url") val sponsorLogoUrl: String = "",
    @SerializedName("_eet_post_media_slot") @Json(name = "_eet_post_media_slot") val mediaSlot: MediaSlotContainer?
    = null
)
