/*
 * Gson model of one lifestyle post, holding ids, flags, taxonomy, timing, link, thumbnail and
 * author data. On top of the raw fields it builds an absolute link from the relative uri and a
 * display string of author names, and it converts itself into a SimplePost.
 */
package com.lorlevex.news.server.json

import android.text.TextUtils
import com.lorlevex.news.server.json.top.SimplePost
import com.google.gson.annotations.SerializedName

class LifeStylePost {
    @SerializedName("id")
    val id: Long = 0
    @SerializedName("noAds")
    val noAds: Boolean? = null

    @SerializedName("noComments")
    val noComments = false

    @SerializedName("postType")
    val postType: String? = null

    @field:SerializedName("primaryTerm")
    val primaryTerm: PrimaryTerm? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("hits")
    val hits: Int? = null

    @SerializedName("subHeading")
    val subHeading: String? = null

    @SerializedName("updatedAt")
    val updatedAt: Int? = null

    @SerializedName("publishedAt")
    val publishedAt: Long? = null

    @SerializedName("uri")
    val uri: String? = null

    /**
     * Prefixes the site host onto uri, so a uri of "/a/b" yields the host followed by "/a/b"; a
     * null or empty uri yields "".
     */
    val postLink: String
        get() = if (TextUtils.isEmpty(uri)) "" else "https://www.news.example$uri"

    @SerializedName("thumbnail")
    val thumbnail: Thumbnail? = null

    @SerializedName("excerpt")
    val excerpt: String? = null

    @SerializedName("authors")
    val authors: List<Author>? = null

    /**
     * Joins names with ", "; a null or empty list, or names that join to nothing, returns "N/A".
     */
    fun authorsName(): String {
        val authors = authors ?: emptyList()
        val name = authors.joinToString(", ") { it.name }
        return if (name.isEmpty()) "N/A" else name
    }

    /**
     * Summary is always empty, and a null title or medium thumbnail becomes "". Comments are
     * enabled unless noComments is true.
     */
    fun convertToSimplePost(): SimplePost {
        return SimplePost(
            postId = id,
            title = title ?: "",
            summary = "",
            thumbnail = thumbnail?.medium ?: "",
            enableComment = !noComments
        )
    }
}
