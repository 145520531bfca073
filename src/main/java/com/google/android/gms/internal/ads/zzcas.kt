package com.google.android.gms.internal.ads

/** Takes each loaded ad unit. */
interface zzcas {
    fun zzd(value: zzaql)
}
