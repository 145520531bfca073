/*
 * Holds one taxonomy term from JSON: its id, name, taxonomy, images and parent id. Every property
 * is nullable, so any of them may be null and callers must check before use.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RawTerm(
        @JvmField
        @SerializedName("id")
        @Expose
        val id: Int? = 0,

        @JvmField
        @SerializedName("name")
        @Expose
        val name: String?,

        @SerializedName("taxonomy")
        @Expose
        val taxonomy: String?,

        @JvmField
        @SerializedName("thumbnail")
        @Expose
        val thumbnail: String?,

        @JvmField
        @SerializedName("icon")
        @Expose
        val icon: String?,

        @JvmField
        @SerializedName("parent_id")
        @Expose
        val parentId: Int?
)
