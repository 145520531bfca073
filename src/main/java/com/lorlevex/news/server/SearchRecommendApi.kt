/*
 * Sends a SearchRequest as the POST body, serialized by the Retrofit converter, to ai/search under
 * the base URL.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.search.SearchRequest
import com.lorlevex.news.server.json.search.SearchResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SearchRecommendApi {
    @POST("ai/search")
    suspend fun search(@Body searchRequest: SearchRequest): Response<SearchResponse>?
}
