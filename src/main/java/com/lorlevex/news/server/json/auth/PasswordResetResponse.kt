package com.lorlevex.news.server.json.auth

import ij.a_2
import ij.c_2

import kotlin.jvm.JvmField

data class PasswordResetResponse (
    @JvmField @a_2 @c_2("status") val status : String,
    @JvmField @a_2 @c_2("error") val error : String?

) {
    /**
     * These are the two status values this class names; status is a plain String, so other values
     * are not rejected.
     */
    companion object {
        const val STATUS_OK = "ok"
        const val STATUS_FAILED = "failed"
    }
}
