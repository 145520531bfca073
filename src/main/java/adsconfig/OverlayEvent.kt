package adsconfig

/** An ad overlay event: [zza] its code, [zzb] the package it names. */
interface OverlayEvent {
    fun zza(): Int

    fun zzb(): String?
}
