/*
 * Gson model of an image thumbnail, holding its pixel dimensions and one URL string per size
 * variant. Gson fills the fields, and code outside the class cannot reassign them.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class Thumbnail {
    /**
     * Height and width are nullable Ints, so an absent size reads as null, not zero.
     */
    @SerializedName("height")
    var height: Int? = null
        private set

    @SerializedName("large")
    var large: String? = null
        private set

    @SerializedName("medium")
    var medium: String? = null
        private set

    @SerializedName("original")
    var original: String? = null
        private set

    @SerializedName("small")
    var small: String? = null
        private set

    @SerializedName("square")
    var square: String? = null
        private set

    @SerializedName("url")
    var url: String? = null
        private set

    @SerializedName("width")
    var width: Int? = null
        private set
}
