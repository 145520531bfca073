package androidx.recyclerview.widget

/**
 * A consent screen's text property: font (c), alignment (d), colour (e), whether it shows (f) and
 * its text (g).
 */
class TextProperty(val kind: Int) {
    @JvmField var c: Any? = null
    @JvmField var d: String? = null
    @JvmField var e: Any? = null
    @JvmField var f: String? = null
    @JvmField var g: Any? = null
    /** Its visibility, GONE once its text is found empty. */
    @JvmField var b: Int = android.view.View.VISIBLE
}
