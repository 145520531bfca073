/*
 * Gson-mapped result of a password reset: a required status string, whose two known values are the
 * constants below, and a nullable error.
 */
package com.lorlevex.news.server.json.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class PasswordResetResponse (
    @JvmField @Expose @SerializedName("status") val status : String,
    @JvmField @Expose @SerializedName("error") val error : String?

) {
    companion object {
        const val STATUS_OK = "ok"
        const val STATUS_FAILED = "failed"
    }
}
