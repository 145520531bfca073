/*
 * Retrofit search call that takes all headers and query parameters from caller-supplied maps.
 * Called with no arguments, it sends neither.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.search.SearchDTO
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

interface SearchApi {
    @GET(SEARCH_API_PATH)
    suspend fun search(
        @HeaderMap headerMap: Map<String, String> = emptyMap(),
        @QueryMap queryParams: Map<String, String> = emptyMap()
    ): Response<SearchDTO>?

}
