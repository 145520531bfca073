/*
 * Holds one post as read from or written to JSON: seven fields are required, while thumbnail,
 * authors, video, audio and metas may be null or missing.
 */
package com.lorlevex.news.server.json.epochcast

import com.lorlevex.news.server.json.golang.Audio
import com.lorlevex.news.server.json.golang.Author
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Post(
    val id: Long,
    val title: String,
    val excerpt: String,
    val publishedAt: Long,
    val updatedAt: Long,
    val uri: String,
    val thumbnail: Thumbnail?,
    val authors: List<Author>?,
    val primaryTerm: Term,
    val video: Video?,
    val audio: Audio?,
    val metas: Map<String, String>?
)
