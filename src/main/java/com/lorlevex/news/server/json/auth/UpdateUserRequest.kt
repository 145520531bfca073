/*
 * Gson-mapped request body that updates a user's name, sending the two names under the keys
 * firstname and lastname.
 */
package com.lorlevex.news.server.json.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class UpdateUserRequest(
    @JvmField @Expose @SerializedName("firstname") val firstName: String,
    @JvmField @Expose @SerializedName("lastname") val lastName: String
)
