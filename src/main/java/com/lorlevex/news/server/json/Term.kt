package com.lorlevex.news.server.json

import serialization.JsonField

/**
 * Setters are private, so other code can only read a Term; every field starts null and may stay
 * null.
 */
class Term {
    @JsonField("cursor")
    var cursor: String? = null
        private set

    @JsonField("description")
    var description: String? = null
        private set

    @JsonField("name")
    var name: String? = null
        private set

    @JsonField("parent")
    var parent: Int? = null
        private set

    @JsonField("slug")
    var slug: String? = null
        private set

    @JsonField("taxonomy")
    var taxonomy: String? = null
        private set

    @JsonField("termIcon")
    var termIcon: String? = null
        private set

    @JsonField("termId")
    var termId: Int? = null
        private set

    @JsonField("uri")
    var uri: String? = null
        private set
}
