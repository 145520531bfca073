package consent

/**
 * What one consent screen shows: header (its background colour or page header), title and
 * description texts, primary button, secondary content (a button or the purpose list), whether
 * it shows, its logo and its label (the logo URL or the options text).
 */
class ScreenConfig(val kind: Int) {
    @JvmField var header: Any? = null
    @JvmField var title: Any? = null
    @JvmField var description: Any? = null
    @JvmField var primaryButton: Any? = null
    @JvmField var secondaryContent: Any? = null
    @JvmField var showFlag: String? = null
    @JvmField var showLogo: Boolean = false
    @JvmField var label: String? = null
}
