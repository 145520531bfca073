/*
 * Declares Retrofit GET endpoints that report tracking events and reading activity as query
 * strings. The five tracking methods all hit api/eet/c with the same seven base keys and differ
 * only in the extra keys they append, so one event kind differs from another only by tid and those
 * extras. postReadActivity hits api/pw/c and sends its countryCode argument as the Referer header.
 * Its other arguments go out under keys unlike their Java names: catId as site, postUrl as postid,
 * readingTimeSec as session, readingPageTimeSecs as duration and experimentCode as tid. Each
 * method returns an unexecuted Call, so nothing is sent until execute or enqueue is called.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.json.social.RawPostReadResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface EpochBaseTrackApi {

    /*************************
     * Tracking
     ************************/
    @GET("api/eet/c")
    Call<ResponseBody> sendTracking(@Query("tid") String eventTrackingId,
                                       @Query("siteid") String siteId,
                                       @Query("app_id") String appUUID,
                                       @Query("cid") String categoryId,
                                       @Query("uid") String userUUID,
                                       @Query("en") String emailAddress,
                                       @Query("event_time") Long timeStamp);


    /**
     * Adds offer_id, taken from the orderId argument, and product_id to the seven base keys of
     * sendTracking.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingSubscription(@Query("tid") String eventTrackingId,
                                                   @Query("siteid") String siteId,
                                                   @Query("app_id") String appUUID,
                                                   @Query("cid") String categoryId,
                                                   @Query("uid") String userUUID,
                                                   @Query("en") String emailAddress,
                                                   @Query("event_time") Long timeStamp,
                                                   @Query("offer_id") String orderId,
                                                   @Query("product_id") String productId);


    /**
     * Appends video_id, filled from the argument named postId; sendTrackingSubscriptionArticle
     * sends the same argument as post_id instead, so the key the server receives depends only on
     * which method is called.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingSubscriptionVideo(@Query("tid") String eventTrackingId,
                                                   @Query("siteid") String siteId,
                                                   @Query("app_id") String appUUID,
                                                   @Query("cid") String categoryId,
                                                   @Query("uid") String userUUID,
                                                   @Query("en") String emailAddress,
                                                   @Query("event_time") Long timeStamp,
                                                   @Query("offer_id") String orderId,
                                                   @Query("product_id") String productId,
                                                   @Query("video_id") String postId);

    /**
     * Same keys as sendTrackingSubscription plus post_id taken from postId.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingSubscriptionArticle(@Query("tid") String eventTrackingId,
                                                        @Query("siteid") String siteId,
                                                        @Query("app_id") String appUUID,
                                                        @Query("cid") String categoryId,
                                                        @Query("uid") String userUUID,
                                                        @Query("en") String emailAddress,
                                                        @Query("event_time") Long timeStamp,
                                                        @Query("offer_id") String orderId,
                                                        @Query("product_id") String productId,
                                                          @Query("post_id") String postId);

    /**
     * Adds reason ahead of offer_id and product_id; a null reason is left out of the query rather
     * than sent as an empty value.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingCancelSubscription(@Query("tid") String eventTrackingId,
                                                   @Query("siteid") String siteId,
                                                   @Query("app_id") String appUUID,
                                                   @Query("cid") String categoryId,
                                                   @Query("uid") String userUUID,
                                                   @Query("en") String emailAddress,
                                                   @Query("event_time") Long timeStamp,
                                                   @Query("reason") String reason,
                                                   @Query("offer_id") String orderId,
                                                   @Query("product_id") String productId);

    /*************************
     * Read
     ************************/

    @GET("api/pw/c")
    Call<RawPostReadResponse> postReadActivity(@Header("Referer") String countryCode,
                                                  @Query("site") String catId,
                                                  @Query("app") String appId,
                                                  @Query("user") String userUUID,
                                                  @Query("deviceid") String deviceId,
                                                  @Query("postid") Long postUrl,
                                                  @Query("session") Long readingTimeSec,
                                                  @Query("duration") Float readingPageTimeSecs,
                                                  @Query("percentage") Integer scrollPercent,
                                                  @Query("tid") String experimentCode,
                                                  @Query("en") String emailAddress,
                                                  @Query("adid") String adId);
}
