package pwe

import com.lorlevex.news.server.json.subs.RegionWithSubsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Retrofit service at https://pwe.svcplatform.example/ (AppContainer.pweWebService, which
 * PlaySubsRepository holds as its pipaClient).
 */
interface PweApi {
    /** The signed-in user's region, with the request's geo location and the user's subscriptions. */
    @GET("user/region")
    fun getRegionAndSubscription(
        @Query("siteid") siteId: String?,
        @Query("token") authToken: String?,
    ): Call<RegionWithSubsResponse>
}
