/*
 * Gson model of a title's optional prefix and style strings, which are set only during
 * deserialization.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class Title {
    @SerializedName("prefix")
    var prefix: String? = null
        private set

    @SerializedName("style")
    var style: String? = null
        private set
}
