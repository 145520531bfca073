/*
 * Stand-in for the consent SDK's download service, part of the SDK core that is outside code: a
 * Retrofit service that fetches the consent (OTT) data as text from the URL given.
 */
package com.lansano.otpublishers.headless.Internal.Network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface OttDataService {
    @GET
    fun b(@Url url: String?): Call<String>
}
