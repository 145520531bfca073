/*
 * Stand-in for the consent SDK's download service (com.lansano.otpublishers.headless.Internal
 * .Network.a_2), part of the SDK core that is outside code: a Retrofit service that fetches the
 * consent (OTT) data as text from the URL given.
 */
package com.lansano.otpublishers.headless.Internal.Network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface a_2 {
    @GET
    fun b(@Url url: String?): Call<String>
}
