package com.lorlevex.news.server.json

import serialization.JsonField

/**
 * width and height are nullable Ints; check both for null, and height for zero, before dividing
 * them.
 */
class Thumbnail {
    @JsonField("height")
    var height: Int? = null
        private set

    @JsonField("large")
    var large: String? = null
        private set

    @JsonField("medium")
    var medium: String? = null
        private set

    @JsonField("original")
    var original: String? = null
        private set

    @JsonField("small")
    var small: String? = null
        private set

    @JsonField("square")
    var square: String? = null
        private set

    @JsonField("url")
    var url: String? = null
        private set

    @JsonField("width")
    var width: Int? = null
        private set
}
