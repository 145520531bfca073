package com.lorlevex.news.server.json

import ij.c_2

/**
 * All fields default to null; social is nullable, so an absent value stays distinct from false.
 */
class SectionStyle {
    @c_2("title")
    var title: Title? = null
    @c_2("layout")
    var layout: String? = null
    @c_2("social")
    var social: Boolean? = null
}
