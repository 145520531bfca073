/*
 * Retrofit endpoint that fetches a personal page by user id and promotion post id, with an untyped
 * response body.
 */
package com.lorlevex.news.server

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface PersonalPageApi {
    @GET("ai/ppapp_v1")
    suspend fun getPersonalPage(@Query("uid") uid:String,@Query("promotion_postid") postId:Long): Response<Any>?
}
