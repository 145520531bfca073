/*
 * Describes the JSON body of a newsletter subscribe request for Gson: an email, the list IDs to
 * join and an optional nested Tags object of string and integer flags.
 */
package com.lorlevex.news.server.json.newsletter

import com.google.gson.annotations.SerializedName

data class NewsLettersSubscribeRequestBody(
    @field:SerializedName("email") 
    val email: String = "",
    @field:SerializedName("listIds") 
    val listIds: List<String> = emptyList(),
    @field:SerializedName("tags") 
    val tags: Tags? = null
) {
    /**
     * Only appSubs has no default; with Gson's default settings, null members such as digitalSubs
     * are left out.
     */
    data class Tags(
        @field:SerializedName("app_subs") 
        val appSubs: String,
        @field:SerializedName("digital_subs") 
        val digitalSubs: String? = null,
        @field:SerializedName("force_subscribe") 
        val forceSubscribe: String = "",
        @field:SerializedName("group") 
        val group: Int = 1,
        @field:SerializedName("print_subs") 
        val printSubs: String? = null,
        @field:SerializedName("source") 
        val source: String = "utm_source",
        @field:SerializedName("team") 
        val team: Int = 1,
        @field:SerializedName("opt_in")
        val optIn: String? = null
    )
}
