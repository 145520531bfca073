package com.lorlevex.news.server.json

import ij.a_2
import ij.c_2

/**
 * Only id has a default; the other fields have none and must be supplied when built in code.
 */
data class RawTerm(
        @JvmField
        @c_2("id")
        @a_2
        val id: Int? = 0,

        @JvmField
        @c_2("name")
        @a_2
        val name: String?,

        @c_2("taxonomy")
        @a_2
        val taxonomy: String?,

        @JvmField
        @c_2("thumbnail")
        @a_2
        val thumbnail: String?,

        @JvmField
        @c_2("icon")
        @a_2
        val icon: String?,

        @JvmField
        @c_2("parent_id")
        @a_2
        val parentId: Int?
)
