/*
 * Request body for an access-rule check, made of an operator string and a list of rule ids, each
 * defaulting to empty. @Keep stops code shrinking from stripping or renaming it.
 */
package com.lorlevex.news.server.json

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class CheckAccessRuleRequestBody(
    @Expose
    @SerializedName("operator")
    val requestOperator: String = "",

    @Expose
    @SerializedName("ruleIds")
    val ruleIds: List<String> = emptyList(),
)
