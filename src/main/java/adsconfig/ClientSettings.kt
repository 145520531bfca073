package adsconfig

/**
 * Stand-in for the ad SDK's client settings (ad services are not rebuilt): each flag reads its
 * default value.
 */
class ClientSettings {
    val flagReader = FlagReader()

    class FlagReader {
        fun zza(flag: AdFlag): Any = flag.value
    }

    companion object {
        @JvmField
        val instance = ClientSettings()
    }
}
