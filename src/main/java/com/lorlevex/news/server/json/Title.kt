package com.lorlevex.news.server.json

import serialization.JsonField

/**
 * Both fields are read-only outside this class and start null.
 */
class Title {
    @JsonField("prefix")
    var prefix: String? = null
        private set

    @JsonField("style")
    var style: String? = null
        private set
}
