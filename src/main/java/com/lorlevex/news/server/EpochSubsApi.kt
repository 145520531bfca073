package com.lorlevex.news.server

import com.lorlevex.news.server.json.epochsubs.SecureEmailTokenResponse

import http.GET
import http.Query

import network.ApiCall

interface EpochSubsApi {
    /**
     * days_expire is a whole-day count; email may be null.
     */
    @GET("get_email_secure_token")
    fun getEmailSecureToken(
        @Query("days_expire") days_expire: Int,
        @Query("email") email: String?
    ): ApiCall<SecureEmailTokenResponse>
}
