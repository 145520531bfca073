/*
 * Posts a list of post ids as the JSON body to api/v1/counts and gets a CommentCountInfo list,
 * either as a Call or from a suspend function.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.comment.CommentCountInfo
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface CommentAPI {
    @POST("api/v1/counts")
    fun getCommentCounts(
        @Query("site") siteId: String?,
        @Query("post") post: String?,
        @Body postIds: List<String>?
    ): Call<List<CommentCountInfo>>

    /**
     * Suspend form of the call above; the Response is nullable.
     */
    @POST("api/v1/counts")
    suspend fun getCommentCountsSync(
        @Query("site") siteId: String?,
        @Query("post") post: String?,
        @Body postIds: List<String>?
    ): Response<List<CommentCountInfo>>?
}
