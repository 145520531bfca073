package com.lorlevex.news.server.json.auth

import ij.a_2
import ij.c_2

import kotlin.jvm.JvmField

/**
 * Both fields are non-null Strings that start empty, unlike GetSignUpDeviceInfoResponse, whose
 * fields start as null.
 */
class DeleteUserResponse {

    @JvmField @a_2 @c_2("status") val status: String = ""
    @JvmField @a_2 @c_2("error") val error: String = ""
}
