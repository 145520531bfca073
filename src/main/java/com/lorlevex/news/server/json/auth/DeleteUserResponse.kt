/*
 * Gson-mapped reply to a user deletion: a status and an error text, each defaulting to empty.
 */
package com.lorlevex.news.server.json.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class DeleteUserResponse {

    @JvmField @Expose @SerializedName("status") val status: String = ""
    @JvmField @Expose @SerializedName("error") val error: String = ""
}
