/*
 * Gson model of a post's primary taxonomy term: numeric id, uri, name, slug, root slug,
 * description, taxonomy, icon, numeric parent id and a list of Ancestor entries. Every field is
 * nullable and stays null when its key is missing.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class PrimaryTerm {
    @SerializedName("termId")
    val termId: Int? = null
    @SerializedName("uri")
    val uri: String? = null
    @SerializedName("name")
    val name: String? = null
    @SerializedName("ancestors")
    val ancestors: List<Ancestor>? = null
    @SerializedName("description")
    val description: String? = null
    @SerializedName("rootSlug")
    val rootSlug: String? = null
    @SerializedName("parent")
    val parent: Int? = null
    @SerializedName("slug")
    val slug: String? = null
    @SerializedName("taxonomy")
    val taxonomy: String? = null
    @SerializedName("termIcon")
    val termIcon: String? = null
}
