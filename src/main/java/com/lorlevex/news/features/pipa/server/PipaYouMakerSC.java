package com.lorlevex.news.features.pipa.server;

import com.lorlevex.news.server.response.geo.GeoLocationResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PipaYouMakerSC {

  /**
   * The relative getcity path resolves against the base URL of the Retrofit instance that builds
   * this service.
   */
  @GET("getcity")
  Call<GeoLocationResponse> getGeoLocation();
}
