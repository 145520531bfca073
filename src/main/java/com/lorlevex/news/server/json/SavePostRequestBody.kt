package com.lorlevex.news.server.json

import ij.c_2

/**
 * Every field has a default, so a body can be built with only the known values; strings default to
 * empty, not null.
 */
data class SavePostRequestBody(

        @c_2("link")
        val link: String? = "",

        @c_2("post_id")
        val postId: Long = 0,

        @c_2("site")
        val site: String? = "",
//文章摘要

        @c_2("summary")
        val summary: String? = "",

        @c_2("thumbnail")
        val thumbnail: String? = "",
//文章标题

        @c_2("title")
        val title: String? = ""

)
