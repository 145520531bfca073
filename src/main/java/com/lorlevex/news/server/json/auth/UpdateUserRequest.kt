package com.lorlevex.news.server.json.auth

import ij.a_2
import ij.c_2

import kotlin.jvm.JvmField

/**
 * Both names are non-null with no defaults, so every update must supply first and last name
 * together.
 */
data class UpdateUserRequest(
    @JvmField @a_2 @c_2("firstname") val firstName: String,
    @JvmField @a_2 @c_2("lastname") val lastName: String
)
