package com.lorlevex.news.server.json.auth

import ij.a_2
import ij.c_2

import kotlin.jvm.JvmField

/**
 * Every field is a nullable var starting as null, so callers must null-check status, error and
 * signupDevice.
 */
class GetSignUpDeviceInfoResponse {
    @JvmField @a_2 @c_2("status") var status: String? = null
    @JvmField @a_2 @c_2("error") var error: String? = null
    @JvmField @a_2 @c_2("signup_device") var signupDevice: String? = null
}
