package com.lorlevex.news.server.json

import ij.a_2
import ij.c_2

data class NotificationTerm(
    /**
     * Term id.
     */
    @a_2 @field:c_2("id") @JvmField val id: Long = 0,

    /**
     * Term's name.
     */
    @a_2 @field:c_2("name") @JvmField val name: String,

    /**
     * Term's description.
     */
    @a_2 @field:c_2("desc") @JvmField val description: String,

    /**
     * Term's avatar.
     */
    @a_2 @field:c_2("avatar") @JvmField val avatar: String,

    @a_2 @field:c_2("section") val section: String,

    @a_2 @field:c_2("default") @JvmField val isUnMute: Boolean = false
)
