/*
 * Gson-mapped request body for profile setup, with optional mailing-list, paywall and UTM
 * sections. Each section defaults to null, so a caller fills in only the sections it needs.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

data class SetupProfileRequestBody(
    @SerializedName("mail")
    val mail: Mail? = null,

    @SerializedName("paywall")
    val paywall: Paywall? = null,

    @SerializedName("utm")
    val utm: Utm? = null,
) {
    /**
     * The listIds value is required, while tags may be left null.
     */
    data class Mail(
        @SerializedName("listIds")
        val listIds: List<String>,

        @SerializedName("tags")
        val tags: Tags? = null,
    ) {
        /**
         * The subscription and source values are strings, while group and team are Ints and so are
         * written as JSON numbers.
         */
        data class Tags(
            @SerializedName("app_subs")
            val appSubs: String,

            @SerializedName("digital_subs")
            val digitalSubs: String,

            @SerializedName("group")
            val group: Int,

            @SerializedName("print_subs")
            val printSubs: String,

            @SerializedName("source")
            val source: String,

            @SerializedName("team")
            val team: Int,
        )
    }

    /**
     * The accessId value is the only field in the paywall section, and it is required.
     */
    data class Paywall(
        @SerializedName("accessId")
        val accessId: String,
    )

    /**
     * Only source is required; every other UTM parameter defaults to null.
     */
    data class Utm(
        @SerializedName("source")
        val source: String,

        @SerializedName("campaign")
        val campaign: String? = null,

        @SerializedName("content")
        val content: String? = null,

        @SerializedName("medium")
        val medium: String? = null,

        @SerializedName("term")
        val term: String? = null,
    )
}
