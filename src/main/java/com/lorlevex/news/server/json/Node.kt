/*
 * Gson model of one feed section with id, link, term, style and its LifeStylePost list; title
 * defaults to an empty string, the other fields to null.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class Node {
    @field:SerializedName("id")
    val id: String? = null

    @field:SerializedName("link")
    val link: String? = null

    @field:SerializedName("term")
    val term: Term? = null

    @field:SerializedName("sectionStyle")
    val sectionStyle: SectionStyle? = null

    @field:SerializedName("title")
    val title = ""

    @field:SerializedName("posts")
    val posts: List<LifeStylePost>? = null
}
