/*
 * Holds one video record read from JSON, with two nullable trailer fields and a duration that
 * defaults to 0.
 */
package com.lorlevex.news.server.json.epochcast

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Video(
  val id: String,
  val url: String,
  val trailerId: String?,
  val trailer: String?,
  val duration: Int = 0,
  val streamType: String,
  val streamStatus: String,
  val streamStartAt: Long,
  val streamEndAt: Long,
  val ratio: String
)
