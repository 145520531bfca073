/*
 * Holds the JSON body sent when saving a post: its link, post id, site, summary, thumbnail and
 * title. Every string defaults to "" and postId defaults to 0.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

data class SavePostRequestBody(

        @SerializedName("link")
        val link: String? = "",

        @SerializedName("post_id")
        val postId: Long = 0,

        @SerializedName("site")
        val site: String? = "",
//文章摘要

        @SerializedName("summary")
        val summary: String? = "",

        @SerializedName("thumbnail")
        val thumbnail: String? = "",
//文章标题

        @SerializedName("title")
        val title: String? = ""

)
