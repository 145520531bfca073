/*
 * Declares the Retrofit endpoints used for subscription and access work: web, App Store and Google
 * Play subscription lookups, Google Play verify, promo-offer and defer posts, rule fetching and
 * evaluation, access checks, starting to watch an item, and sending mail. Retrofit generates the
 * implementation at runtime. Every method except getSubscriptionStatus returns a Call, which sends
 * nothing until the caller runs execute or enqueue. getSubscriptionStatus is a suspend function
 * that hands back the Response directly. Auth is supplied on each call, either as an Authorization
 * header or as a token query parameter, so the caller must fetch it first.
 */
package com.lorlevex.news.server

import com.lorlevex.news.pipa.json.RawUser
import com.lorlevex.news.pipa.json.RawUserEvaluateResponse
import com.lorlevex.news.server.json.GetSubscriptionStatusResponse
import com.lorlevex.news.server.json.subs.AppleSubscriptionResponse
import com.lorlevex.news.server.json.subs.GetAccessibleForUserResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionDeferRequest
import com.lorlevex.news.server.json.subs.PlaySubscriptionDeferResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionInquiryResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferRequest
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferResponse
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyRequest
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyResponse
import com.lorlevex.news.server.json.subs.RawAuth2Response
import com.lorlevex.news.server.json.subs.SendMailRequest
import com.lorlevex.news.server.json.subs.WebSubscriptionResponse
import com.lorlevex.news.server.json.subs.YmkSendMailResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import retrofit2.Call
import retrofit2.Response

import okhttp3.ResponseBody

interface SubsAPI {

    /**
     * Retrofit leaves any query argument that is null out of the URL entirely, so the server sees
     * an absent parameter rather than an empty one; this holds for all the nullable query
     * arguments below.
     */
    @GET("chargebee3/list_subscription")
    fun getWebSubscription(
        @Query("siteid") siteId: String?,
        @Query("customer_id") ymkUserId: String?,
        @Query("token") authToken: String?,
    ): Call<WebSubscriptionResponse>

    @GET("appstore/inquiry")
    fun getAppleSubscriptions(
        @Query("siteid") siteId: String?,
        @Query("uid") deviceId: String?,
        @Query("username") ymkUserId: String?,
    ): Call<AppleSubscriptionResponse>

    /**
     * The Boolean includeExpired is always sent, as "true" or "false". The header value is passed
     * as given, so bearerAuthToken must already carry any scheme prefix the server expects.
     */
    @GET("googleplay/inquiry")
    fun getGooglePlaySubscriptions(
        @Header("Authorization") bearerAuthToken: String?,
        @Query("uid") uid: String?,
        @Query("siteid") siteId: String?,
        @Query("packageName") packageName: String?,
        @Query("includeALl") includeExpired: Boolean,
    ): Call<PlaySubscriptionInquiryResponse>

    @Headers(value = ["Content-Type: application/json;charset=UTF-8"])
    @POST("googleplay/verify")
    fun verifyGoogleSubscription(
        @Header("Authorization") bearerAuthToken: String?,
        @Body data: PlaySubscriptionVerifyRequest?,
    ): Call<PlaySubscriptionVerifyResponse>

    @Headers(value = ["Content-Type: application/json;charset=UTF-8"])
    @POST("googleplay/promo/offer")
    fun getPromoOffer(
        @Header("Authorization") bearerAuthToken: String?,
        @Body data: PlaySubscriptionPromoOfferRequest?,
    ): Call<PlaySubscriptionPromoOfferResponse>

    @Headers(value = ["Content-Type: application/json;charset=UTF-8"])
    @POST("googleplay/defer")
    fun deferGoogleSubscription(
        @Header("Authorization") bearerAuthToken: String?,
        @Body data: PlaySubscriptionDeferRequest?,
    ): Call<PlaySubscriptionDeferResponse>

    /**
     * Returns the raw ResponseBody instead of a parsed type. The caller must parse it itself and
     * close it to release the connection.
     */
    @GET("rules/get")
    fun getPipaExperiencePlan(
        @Query("siteid") siteId: String?,
        @Query("target") target: String?,
        @Query("planid") planId: String?,
        @Query("api") api: Int,
        @Query("version") version: String?,
    ): Call<ResponseBody>

    @GET("subs/auth2")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun checkAuth2(
        @Header("Authorization") bearerAuthToken: String?,
        @Query("siteid") siteId: String?,
        @Query("accessid") accessIds: String?,
        @Query("op") op: String?,
    ): Call<RawAuth2Response>

    @Headers(value = ["Content-Type: application/json;charset=UTF-8"])
    @POST("subs/auth")
    fun evaluatePipaRawUserTarget(
        @Query("siteid") siteId: String?,
        @Query("planid") planId: String?,
        @Query("nid") nodeId: Long,
        @Query("token") authToken: String?,
        @Body rawUserTarget: RawUser.Target?,
    ): Call<RawUserEvaluateResponse>

    /**
     * Because this is a suspend function, it returns the Response even for non-2xx status codes;
     * only network or conversion failures throw. Kotlin callers that omit siteId send the fixed
     * default.
     */
    @GET("subscription/status")
    suspend fun getSubscriptionStatus(
        @Header("Authorization") bearerAuthToken: String,
        @Query("site_id") siteId: String = "www.news-site.example",
    ): Response<GetSubscriptionStatusResponse>

    @GET("appstore/accessible_for_user")
    fun getAccessibleForUser(
        @Query("region_id") regionId: String,
        @Query("token") authToken: String,
        @Query("site_id") siteId: String = "www.news-site.example",
    ): Call<GetAccessibleForUserResponse>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL.
     */
    @POST("/appstore/start_watching")
    fun startWatching(
        @Query("region_id") regionId: String,
        @Query("item_id") itemId: Int,
        @Query("token") authToken: String,
        @Query("site_id") siteId: String = "www.news-site.example",
    ): Call<ResponseBody>

    @POST("send_email")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun sendEmail(
        @Body data: SendMailRequest,
    ): Call<YmkSendMailResponse>

}
