package com.lorlevex.news.server.json.newsletter

import json.JsonField

data class NewsLettersSubscribeRequestBody(
    @field:JsonField("email") 
    val email: String = "",
    @field:JsonField("listIds") 
    val listIds: List<String> = emptyList(),
    @field:JsonField("tags") 
    val tags: Tags? = null
) {
    /**
     * Only appSubs has no default, so every Tags needs it.
     */
    data class Tags(
        @field:JsonField("app_subs") 
        val appSubs: String,
        @field:JsonField("digital_subs") 
        val digitalSubs: String? = null,
        @field:JsonField("force_subscribe") 
        val forceSubscribe: String = "",
        @field:JsonField("group") 
        val group: Int = 1,
        @field:JsonField("print_subs") 
        val printSubs: String? = null,
        @field:JsonField("source") 
        val source: String = "utm_source",
        @field:JsonField("team") 
        val team: Int = 1
    )
}
