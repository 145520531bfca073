/*
 * Gson model of a response whose optional data object holds a nullable result flag; both levels
 * stay null when their keys are absent.
 */
package com.lorlevex.news.server.json

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CheckAccessRuleResponse(@Expose @field:SerializedName("data") val data: CheckAccessRuleResponse.Data? = null) {

    @Keep
    data class Data(@Expose @field:SerializedName("result") val result: Boolean? = null)
}
