package com.lorlevex.news.features.pipa.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PipaYouMakerSubs {

  /**
   * The body comes back unparsed. The caller reads it and must close the ResponseBody.
   */
  @GET("rules/get")
  Call<ResponseBody> getRule(
      @Query("siteid") String siteId, @Query("target") String target, @Query("api") int api);
}
