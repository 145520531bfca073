/*
 * Declares a coroutine form of the newsletters request. It uses the same path and query as
 * EpochBaseAPI.newsletters but is parsed into MoshiNewsletterResponse and returned as a Response.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.newsletter.MoshiNewsletterResponse

import retrofit2.http.GET
import retrofit2.http.Query

import retrofit2.Response

interface EpochBaseAPI2 {
    /**
     * moshi version
     */
    @GET("mailing/newsletters")
    suspend fun fetchNewsletters(
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
    ): Response<MoshiNewsletterResponse>
}
