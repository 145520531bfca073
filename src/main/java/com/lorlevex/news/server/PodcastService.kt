/*
 * Retrofit service of three GET endpoints on the client's base URL: two suspend calls fetch named
 * post sections wrapped in Response, and getPostMetas returns a Call that the caller must execute
 * or enqueue.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.epochcast.EpochCastBannerResponse
import com.lorlevex.news.server.json.epochcast.PodcastResponse
import com.lorlevex.news.server.json.epochcast.Post
import retrofit2.Response
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface PodcastService {

    @GET("gapi/posts/section/podcasts_showcasts_channels")
    suspend fun getPodcasts(): Response<PodcastResponse>

    @GET("gapi/posts/section/epochcast_notice_banner")
    suspend fun getPodcastBanner(): Response<EpochCastBannerResponse>


    /**
     * Retrofit drops null query values, so each non-null meta argument adds its own meta parameter
     * to the URL.
     */
    @GET("gapi/posts/{postId}")
    fun getPostMetas(
        @Path("postId") postId: Long,
        @Query("status") status: String?,
        @Query("meta") meta: String?,
        @Query("meta") meta2: String?,
        @Query("meta") meta3: String?
    ): Call<Post>
}
