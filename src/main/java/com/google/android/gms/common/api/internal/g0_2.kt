package com.google.android.gms.common.api.internal

/** An ad overlay's state: [a] open, [b] the package it names, [c] its pending message. */
class g0_2 {
    @JvmField
    var a: Boolean = false

    @JvmField
    var b: String? = null

    @JvmField
    var c: String? = null
}
