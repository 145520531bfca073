/*
 * Retrofit endpoints for live video: one reports a view for a system id and user, the other
 * fetches the current online count as a RawLiveCountResponse.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.json.RawLiveCountResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LiveVideoApi {
    @GET("reportview")
    Call<ResponseBody> reportVideoViewCount(@Query("systemid") String systemId, @Query("uid") String userId);

    @GET("v1/api/live/count")
    Call<RawLiveCountResponse> getLiveOnlineCount(@Query("id") String appId, @Query("uid") String userId);
}
