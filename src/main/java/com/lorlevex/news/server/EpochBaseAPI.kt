/*
 * Declares Retrofit requests for listing, searching, subscribing to and unsubscribing from
 * newsletters, plus profile setup. Every request carries regionId, and siteId defaults to one
 * fixed site, so callers can omit it. Subscribe, unsubscribe and profile setup need an
 * Authorization header, and the token string is sent exactly as passed.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.SetupProfileRequestBody
import com.lorlevex.news.server.json.SetupProfileResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSubscribeRequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import kotlin.Unit

import retrofit2.Call
import retrofit2.Response

interface EpochBaseAPI {

    @GET("mailing/newsletters")
    fun newsletters(
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
    ): Call<NewsLettersResponse>

    /**
     * A suspend call that returns the Response so the caller can inspect the HTTP status. email
     * and listId are both required.
     */
    @GET("mailing/search")
    suspend fun searchNewsletter(
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
        @Query("email") email: String,
        @Query("listId") listId: String,
    ): Response<NewsLettersSearchResponse>

    @POST("mailing/subscribe")
    fun subscribeNewsletter(
        @Header("Authorization") token: String,
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
        @Body requestBody: NewsLettersSubscribeRequestBody,
    ): Call<Unit>

    /**
     * Takes the same body type as subscribeNewsletter; only the path differs.
     */
    @POST("mailing/unsubscribe")
    fun unSubscribeNewsletter(
        @Header("Authorization") token: String,
        @Query("regionId") regionId: String,
        @Query("siteId") siteId: String = "www.newsportal.example",
        @Body requestBody: NewsLettersSubscribeRequestBody,
    ): Call<Unit>

    /**
     * siteId comes after the body here, so a positional call fills token, regionId and body and
     * leaves siteId at its default.
     */
    @POST("profile/setup")
    suspend fun setupProfile(
        @Header("Authorization") token: String,
        @Query("regionId") regionId: String,
        @Body requestBody: SetupProfileRequestBody,
        @Query("siteId") siteId: String = "www.newsportal.example",
    ): Response<SetupProfileResponse>
}
