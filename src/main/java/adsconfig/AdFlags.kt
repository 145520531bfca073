package adsconfig

/** The ad SDK flags that the app reads. */
object AdFlags {
    /** When true, an opened overlay's package is not kept. */
    @JvmField
    val zzle = AdFlag("overlay_skip_package", false)
}
