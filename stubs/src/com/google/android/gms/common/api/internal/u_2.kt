// Stand-in: a Google Play services ads internal that AnalyticsDelegate names and the served play-services jars lack.
package com.google.android.gms.common.api.internal

/** A call sent to a connected client; [accept] completes [resultSource] when it is done. */
interface u_2 {
    fun accept(client: Any?, resultSource: Any?)
}
