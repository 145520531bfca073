package app.bridge

/** The consent screens' search bar style: colours, border and the text style whose font takes typeFaceKey. */
class SearchBarProperty(val kind: Int) {
    @JvmField var backgroundColor: String? = null
    @JvmField var textColor: String? = null
    @JvmField var placeholderTextColor: String? = null
    @JvmField var iconColor: String? = null
    @JvmField var clearButtonColor: String? = null
    @JvmField var borderColor: String? = null
    @JvmField var borderWidth: String? = null
    @JvmField var borderRadius: String? = null
    @JvmField var textProperty: Any? = androidx.recyclerview.widget.TextProperty(1).also {
        it.c = com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty(1)
    }
}
