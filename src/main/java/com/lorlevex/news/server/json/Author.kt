/*
 * Gson model for an author read from JSON. Gson fills the backing fields reflectively, and the
 * private setters leave the properties read-only elsewhere, so instances are only ever populated
 * by parsing.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class Author {

    @SerializedName("avatar")
    var avatar: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    /**
     * Unlike the other properties, this one is non-null with an empty default. A response with no
     * name key therefore reads as "" rather than null.
     */
    @SerializedName("name")
    val name: String = ""

    @SerializedName("parent")
    var parent: Int? = null
        private set

    @SerializedName("rootSlug")
    var rootSlug: String? = null
        private set

    @SerializedName("slug")
    var slug: String? = null
        private set

    @SerializedName("taxonomy")
    var taxonomy: String? = null
        private set

    @SerializedName("termId")
    var termId: Int? = null
        private set

    @SerializedName("uri")
    var uri: String? = null
        private set
}
