package app.dispatch2

/**
 * Two values handed on together, as its [kind]'s caller sets them: an open APK and the native
 * library's entry in it (kind 22, ApkLibraries.findNativeLibrary), or a screen's title and
 * description views (kind 16, OnboardOfferTitleFragment).
 */
class DatabaseHelper(@JvmField val kind: Int, flag: Boolean) {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
}
