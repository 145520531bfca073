package app.textformat

/** Text that the app shares with other apps, handed on as given. */
class DeviceUtils private constructor(private val text: String) {
    fun asText(): String = text

    companion object {
        @JvmStatic
        fun encode(text: String): DeviceUtils = DeviceUtils(text)
    }
}
