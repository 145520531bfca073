/*
 * Describes one video: ids, trailer, duration and live-stream details, with defaults for absent
 * non-null fields.
 */
package com.lorlevex.news.server.json.golang

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Video (
    val id: String = "",
    val url: String = "",
    val trailerId: String?,
    val trailer: String?,
    val duration: Int = 0,
    val streamType: String = "",
    val streamStatus: String = "", // live (video is live stream)
    val streamStartAt: Long = 0,
    val streamEndAt: Long = 0,
    val ratio: String = ""
) {
    /**
     * True only for the exact, case-sensitive status "live"; the default empty status gives false.
     */
    val isLiveVideo : Boolean get() = streamStatus == "live"
}
