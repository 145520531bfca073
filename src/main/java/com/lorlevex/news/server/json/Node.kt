package com.lorlevex.news.server.json

import ij.c_2

class Node {
    @field:c_2("id")
    val id: String? = null

    @field:c_2("link")
    val link: String? = null

    @field:c_2("term")
    val term: Term? = null

    @field:c_2("sectionStyle")
    val sectionStyle: SectionStyle? = null

    /**
     * Unlike the other fields, title defaults to an empty string, not null.
     */
    @field:c_2("title")
    val title = ""

    @field:c_2("posts")
    val posts: List<LifeStylePost>? = null
}
