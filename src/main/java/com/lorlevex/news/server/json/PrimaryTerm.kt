package com.lorlevex.news.server.json

import ij.c_2

/**
 * Every field defaults to null, so callers must handle any of them being absent.
 */
class PrimaryTerm {
    @c_2("termId")
    val termId: Int? = null
    @c_2("uri")
    val uri: String? = null
    @c_2("name")
    val name: String? = null
    @c_2("ancestors")
    val ancestors: List<Ancestor>? = null
    @c_2("description")
    val description: String? = null
    @c_2("rootSlug")
    val rootSlug: String? = null
    @c_2("parent")
    val parent: Int? = null
    @c_2("slug")
    val slug: String? = null
    @c_2("taxonomy")
    val taxonomy: String? = null
    @c_2("termIcon")
    val termIcon: String? = null
}
