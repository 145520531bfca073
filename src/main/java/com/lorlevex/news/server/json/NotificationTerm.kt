/*
 * Gson data class for a notification term: id, name, description, avatar, section and a mute flag.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationTerm(
    /**
     * Term id.
     */
    @Expose @field:SerializedName("id") @JvmField val id: Long = 0,

    /**
     * Term's name.
     */
    @Expose @field:SerializedName("name") @JvmField val name: String,

    /**
     * Term's description.
     */
    @Expose @field:SerializedName("desc") @JvmField val description: String,

    /**
     * Term's avatar.
     */
    @Expose @field:SerializedName("avatar") @JvmField val avatar: String,

    @Expose @field:SerializedName("section") val section: String,

    @Expose @field:SerializedName("default") @JvmField val isUnMute: Boolean = false
)
