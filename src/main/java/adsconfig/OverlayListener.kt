package adsconfig

/** Hears ad overlay events. */
interface OverlayListener {
    fun zza(event: OverlayEvent)
}
