package com.lorlevex.news.server.json

import android.text.TextUtils
import com.lorlevex.news.server.json.top.SimplePost
import ij.c_2

class LifeStylePost {
    @c_2("id")
    val id: Long = 0
    @c_2("noAds")
    val noAds: Boolean? = null

    @c_2("noComments")
    val noComments = false

    @c_2("postType")
    val postType: String? = null

    @field:c_2("primaryTerm")
    val primaryTerm: PrimaryTerm? = null

    @c_2("title")
    val title: String? = null

    @c_2("hits")
    val hits: Int? = null

    @c_2("subHeading")
    val subHeading: String? = null

    @c_2("updatedAt")
    val updatedAt: Int? = null

    @c_2("publishedAt")
    val publishedAt: Long? = null

    @c_2("uri")
    val uri: String? = null

    /**
     * A null or empty uri gives an empty link instead of a bare host.
     */
    val postLink: String
        get() = if (TextUtils.isEmpty(uri)) "" else "https://www.news.example$uri"

    @c_2("thumbnail")
    val thumbnail: Thumbnail? = null

    @c_2("excerpt")
    val excerpt: String? = null

    @c_2("authors")
    val authors: List<Author>? = null

    /**
     * Names are joined with ", "; no authors or a single empty name gives "N/A".
     */
    fun authorsName(): String {
        val authors = authors ?: emptyList()
        val name = authors.joinToString(", ") { it.name }
        return if (name.isEmpty()) "N/A" else name
    }

    /**
     * Content is always empty; a missing title or medium thumbnail becomes an empty string, and
     * comments show unless noComments is set.
     */
    fun convertToSimplePost(): SimplePost {
        return SimplePost(
            id = id,
            title = title ?: "",
            content = "",
            photoUrl = thumbnail?.medium ?: "",
            author = authorsName(),
            showComments = !noComments
        )
    }
}
