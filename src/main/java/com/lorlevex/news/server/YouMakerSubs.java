/*
 * Declares Retrofit calls for subscription checks across store purchases, rule-based plans and web
 * billing. The Google Play calls take an Authorization header. The web billing calls identify the
 * customer through siteid, customer_id and token query parameters. Several calls return a raw
 * ResponseBody or an untyped Object, so the caller decides how to read the reply; only the plan
 * evaluation and web subscription calls are bound to model classes.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.request.GoogleVerifyRequest;
import com.lorlevex.news.server.response.WebSubscriptionResponse;
import com.lorlevex.news.server.response.pipa.PipaEvaluation;
import com.lorlevex.news.server.response.pipa.RawUser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Unified Retrofit API interface for all subscription services implemented by YouMaker.
 *
 */
public interface YouMakerSubs {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("googleplay/verify")
    Call<ResponseBody> verifyGoogleSubscription(@Header("Authorization") String authorization, @Body GoogleVerifyRequest postData);

    @GET("googleplay/inquiry")
    Call<ResponseBody> getGooglePlaySubscriptions(@Header("Authorization") String authorization, @Query("siteid") String siteId, @Query("packageName") String packageName);

    /**
     * Fetches the plan rules for a site and target. api is sent as a number and version as text,
     * and the reply is left as a raw body.
     */
    @GET("rules/get")
    Call<ResponseBody> getPipaExperiencePlan(@Query("siteid") String siteId,
                                             @Query("target") String target,
                                             @Query("api") int apiVer,
                                             @Query("version") String appVer);

    /**
     * Posts the user request as JSON and asks the server to evaluate it against the plan given by
     * planid, with nid and token sent as query parameters. The reply is converted to
     * PipaEvaluation.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("subs/auth")
    Call<PipaEvaluation> evaluatePipaRawUserTarget(@Query("siteid") String siteId,
                                                   @Query("planid") String planId,
                                                   @Query("nid") long nid,
                                                   @Query("token") String token,
                                                   @Body RawUser.PipaUserRequest userRequest);

    @GET("appstore/inquiry")
    Call<Object> getAppleSubscriptions(@Query("uid") String uid, @Query("username") String username);

    @GET("chargebee/check_card_expiry_status")
    Call<Object> getCardExpiryStatus(@Query("siteid") String siteId, @Query("customer_id") String customerId, @Query("token") String token);

    @GET("list_subscription")
    Call<WebSubscriptionResponse> getWebSubscription(@Query("siteid") String siteId, @Query("customer_id") String customerId, @Query("token") String token);

    @GET("list_subscription_history")
    Call<Object> listWebSubscriptionHistory(@Query("siteid") String siteId, @Query("customer_id") String customerId, @Query("token") String token);

    @GET("list_card")
    Call<Object> listCard(@Query("siteid") String siteId, @Query("customer_id") String customerId, @Query("token") String token);

    @GET("chargebee/get_payment_due_invoice")
    Call<Object> getPaymentDueInvoice(@Query("siteid") String siteId, @Query("customer_id") String customerId, @Query("token") String token);
}
