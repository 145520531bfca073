package adsconfig

import com.google.android.gms.internal.ads.zzaql

/** Hears each loaded ad unit. */
interface AdLoadListener {
    fun zza(value: zzaql)
}
