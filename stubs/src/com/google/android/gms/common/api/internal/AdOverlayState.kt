// Stand-in: a Google Play services ads internal that AnalyticsDelegate names and the served play-services jars lack.
package com.google.android.gms.common.api.internal

/** An ad overlay's state: [a] open, [b] the package it names, [c] its pending message. */
class AdOverlayState {
    @JvmField
    var a: Boolean = false

    @JvmField
    var b: String? = null

    @JvmField
    var c: String? = null
}
