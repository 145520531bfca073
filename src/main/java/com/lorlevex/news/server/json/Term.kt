/*
 * Gson model of a taxonomy term. Every property is nullable and has a private setter, so values
 * come only from Gson's reflective field writes and stay null when absent from the JSON.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class Term {
    @SerializedName("cursor")
    var cursor: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    /**
     * The parent value is a nullable Int, so a missing value stays null rather than becoming 0.
     */
    @SerializedName("parent")
    var parent: Int? = null
        private set

    @SerializedName("slug")
    var slug: String? = null
        private set

    @SerializedName("taxonomy")
    var taxonomy: String? = null
        private set

    @SerializedName("termIcon")
    var termIcon: String? = null
        private set

    @SerializedName("termId")
    var termId: Int? = null
        private set

    @SerializedName("uri")
    var uri: String? = null
        private set
}
