package com.lorlevex.news.server.json

import serialization.JsonField

/**
 * Every section is optional and defaults to null, so a caller can build a body holding only the
 * sections it needs.
 */
data class SetupProfileRequestBody(
    @JsonField("mail")
    val mail: Mail? = null,

    @JsonField("paywall")
    val paywall: Paywall? = null,

    @JsonField("utm")
    val utm: Utm? = null,
) {
    data class Mail(
        @JsonField("listIds")
        val listIds: List<String>,

        @JsonField("tags")
        val tags: Tags? = null,
    ) {
        data class Tags(
            @JsonField("app_subs")
            val appSubs: String,

            @JsonField("digital_subs")
            val digitalSubs: String,

            @JsonField("group")
            val group: Int,

            @JsonField("print_subs")
            val printSubs: String,

            @JsonField("source")
            val source: String,

            @JsonField("team")
            val team: Int,
        )
    }

    data class Paywall(
        @JsonField("accessId")
        val accessId: String,
    )

    data class Utm(
        @JsonField("source")
        val source: String,

        @JsonField("campaign")
        val campaign: String? = null,

        @JsonField("content")
        val content: String? = null,

        @JsonField("medium")
        val medium: String? = null,

        @JsonField("term")
        val term: String? = null,
    )
}
