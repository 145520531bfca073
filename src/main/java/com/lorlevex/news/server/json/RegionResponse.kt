/*
 * Wraps a region lookup reply, holding its data payload and an optional text read from the message
 * key.
 */
package com.lorlevex.news.server.json

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegionResponse(
        @Expose
        @SerializedName("data")
        val data: RegionResponseData,
        @Expose
        @SerializedName("message")
        val errorMessage: String? = null
)
