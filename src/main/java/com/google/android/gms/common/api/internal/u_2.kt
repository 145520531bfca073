package com.google.android.gms.common.api.internal

/** A call sent to a connected client; [accept] completes [resultSource] when it is done. */
interface u_2 {
    fun accept(client: Any?, resultSource: Any?)
}
