/*
 * Gson-mapped reply naming the device a user signed up on, plus status and error text.
 */
package com.lorlevex.news.server.json.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class GetSignUpDeviceInfoResponse {
    /**
     * Fields stay null when their keys are missing.
     */
    @JvmField @Expose @SerializedName("status") var status: String? = null
    @JvmField @Expose @SerializedName("error") var error: String? = null
    @JvmField @Expose @SerializedName("signup_device") var signupDevice: String? = null
}
