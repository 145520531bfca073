/*
 * Declares one Retrofit request for an email secure token. A null email leaves the email parameter
 * out, while days_expire is always sent.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.epochsubs.SecureEmailTokenResponse

import retrofit2.http.GET
import retrofit2.http.Query

import retrofit2.Call

interface EpochSubsApi {
    @GET("get_email_secure_token")
    fun getEmailSecureToken(
        @Query("days_expire") days_expire: Int,
        @Query("email") email: String?
    ): Call<SecureEmailTokenResponse>
}
