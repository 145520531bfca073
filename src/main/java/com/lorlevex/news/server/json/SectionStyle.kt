/*
 * Maps the style of one section: its Title object, layout name and social flag. Each can be null.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.SerializedName

class SectionStyle {
    @SerializedName("title")
    var title: Title? = null
    @SerializedName("layout")
    var layout: String? = null
    @SerializedName("social")
    var social: Boolean? = null
}
