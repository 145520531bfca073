/*
 * A single Retrofit GET to g/log that sends the user id under the user query key.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationAPI {
    @GET("g/log")
    Call<ResponseBody> uploadEuropeLocation(@Query("user") String userUuid);
}
