/*
 * Absolute URL, so Retrofit ignores the base URL for search.
 */
@file:JvmName("SearchApiKt")

package com.lorlevex.news.server

const val SEARCH_API_PATH = "https://search.example/customsearch/eet/search"
