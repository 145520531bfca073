package com.lorlevex.news.server.json

import ij.a_2
import ij.c_2

/**
 * data has no default and cannot be null; errorMessage defaults to null.
 */
data class RegionResponse(
        @a_2
        @c_2("data")
        val data: RegionResponseData,
        @a_2
        @c_2("message")
        val errorMessage: String? = null
)
