/*
 * Declares Retrofit calls for device notification settings, the notification list, and liking,
 * unliking or sharing a post, plus post count lookups. Like, unlike and share are POSTs that carry
 * their data only as query parameters, with no body. The count lookup comes as a pair on the same
 * endpoint: a suspend form returning a nullable Response and a Call form to run or enqueue. In
 * both, idList goes out as a single postid value, so joining several ids is the caller's job.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.RawNotificationsResponse
import com.lorlevex.news.server.json.social.RawPostCountResponse
import com.lorlevex.news.server.json.social.RawPostLikeResponse
import com.lorlevex.news.server.json.social.RawPostShareResponse
import com.lorlevex.news.server.json.social.RawPostUnlikeResponse
import com.lorlevex.news.server.json.social.UploadAPNSettingResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * updateNotificationSetting mixes encodings: applicationid and provider go in the URL query, while
 * the other seven values go in the form body.
 */
interface AiTestWebService {

    // 更新通知设置
    @FormUrlEncoded
    @POST("app/androiddevicetoken")
    fun updateNotificationSetting(
        @Field("site") site: String?,
        @Field("app") app: String?,
        @Query("applicationid") applicationId: String?,
        @Field("timezone") timeZoneUTC: String?,
        @Field("user") deviceId: String?,
        @Field("usertoken") userId: String?,
        @Field("devicetoken") fcmToken: String?,
        @Query("provider") provider: String?,
        @Field("terms") termsWithComma: String?
    ): Call<UploadAPNSettingResponse>

    /**
     * A GET, so site, app, time zone, user and token all travel in the URL query string.
     */
    @GET("app/notification")
    fun getNotifications(
        @Query("site") site: String?,
        @Query("app") app: String?,
        @Query("timezone") timeZoneUTC: String?,
        @Query("user") userId: String?,
        @Query("token") token: String?
    ): Call<RawNotificationsResponse>

    /*** 社交间 ***/
    // 点赞
    @POST("site/article/like")
    fun postLike(
        @Query("site") site: String?,
        @Query("app") app: String?,
        @Query("user") userId: String?,
        @Query("postid") postId: Long
    ): Call<RawPostLikeResponse>

    // unlike
    @POST("site/article/unlike")
    fun postUnlike(
        @Query("site") site: String?,
        @Query("app") app: String?,
        @Query("user") userId: String?,
        @Query("postid") postId: Long
    ): Call<RawPostUnlikeResponse>

    // 分享
    @POST("site/article/share")
    fun postShare(
        @Query("site") site: String?,
        @Query("app") app: String?,
        @Query("user") userId: String?,
        @Query("postid") postId: Long
    ): Call<RawPostShareResponse>

    // 获取点赞数所有数据
    @GET("site/article/count")
    suspend fun getPostCountSync(
        @Query("site") site: String?,
        @Query("user") userId: String?,
        @Query("postid") idList: String?
    ): Response<RawPostCountResponse>?

    @GET("site/article/count")
    fun getPostCount(
        @Query("site") site: String?,
        @Query("user") userId: String?,
        @Query("postid") idList: String?
    ): Call<RawPostCountResponse>
}
