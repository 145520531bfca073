// Stand-in: a Google Play services ads internal that AnalyticsDelegate names and the served play-services jars lack.
package com.google.android.gms.internal.ads

/** Takes each loaded ad unit. */
interface zzcas {
    fun zzd(value: zzaql)
}
