/*
 * Declares one Retrofit GET call that fetches a player file by video id and returns it as a raw
 * body.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface YouMakerAssets {
    @GET("player/{videoId}")
    Call<ResponseBody> getPlayerFile(@Path("videoId") String videoId);
}
