package com.lorlevex.news.server

import com.lorlevex.news.server.json.SetupProfileRequestBody
import com.lorlevex.news.server.json.SetupProfileResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSubscribeRequestBody

import http.Body
import http.GET
import http.Header
import http.POST
import http.Query

import kotlin.Unit

import network.ApiCall
import network.ApiResponse

/**
 * Mailing and profile endpoints; every siteId defaults to the same site host.
 */
interface EpochBaseAPI {

    @GET("mailing/newsletters")
    fun newsletters(
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
    ): ApiCall<NewsLettersResponse>

    /**
     * Lookup for one email on one list.
     */
    @GET("mailing/search")
    suspend fun searchNewsletter(
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
        @Query("email") email: String,
        @Query("listId") listId: String,
    ): ApiResponse<NewsLettersSearchResponse>

    /**
     * Token goes into the Authorization header exactly as passed, so any scheme prefix must
     * already be in the string.
     */
    @POST("mailing/subscribe")
    fun subscribeNewsletter(
        @Header("Authorization") token: String,
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
        @Body requestBody: NewsLettersSubscribeRequestBody,
    ): ApiCall<Unit>

    @POST("mailing/unsubscribe")
    fun unSubscribeNewsletter(
        @Header("Authorization") token: String,
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
        @Body requestBody: NewsLettersSubscribeRequestBody,
    ): ApiCall<Unit>

    /**
     * siteId comes after the body so callers can omit it and still pass the others in order.
     */
    @POST("profile/setup")
    suspend fun setupProfile(
        @Header("Authorization") token: String,
        @Query("regionId") regionId: String,
        @Body requestBody: SetupProfileRequestBody,
        @Query("siteId") siteId: String = "www.newsportal.example",
    ): ApiResponse<SetupProfileResponse>
}
