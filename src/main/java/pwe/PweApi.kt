package pwe

import com.lorlevex.news.server.json.subs.RegionWithSubsResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Retrofit service at https://pwe.svcplatform.example/ (AppContainer.pweWebService, which
 * PlaySubsRepository holds as its pipaClient). Its one call gives the signed-in user's region, with
 * the request's geo location and the user's subscriptions; it is declared in the two forms that
 * its callers use.
 */
interface PweApi {
    @GET("user/region")
    fun getRegionAndSubscription(
        @Query("regionId") regionId: String?,
        @Query("token") token: String?,
    ): Call<RegionWithSubsResponse>

    @GET("user/region")
    suspend fun getRegionWithSubs(
        @Query("token") token: String?,
        @Query("regionId") regionId: String?,
    ): Response<RegionWithSubsResponse>
}
