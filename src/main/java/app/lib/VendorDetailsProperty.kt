package app.lib

import androidx.recyclerview.widget.b_2

/** The consent vendor details screen's theme, read from the stored UIConfig's vendorDetailsTheme. */
class VendorDetailsProperty(val kind: Int) {
    @JvmField var backgroundColor: String? = null
    @JvmField var toggleThumbColorOn: String? = null
    @JvmField var toggleThumbColorOff: String? = null
    @JvmField var toggleTrackColor: String? = null
    @JvmField var backButtonColor: String? = null
    @JvmField var title: b_2? = null
    @JvmField var summaryTitle: b_2? = null
    @JvmField var summaryDescription: b_2? = null
    @JvmField var consentTitle: b_2? = null
    @JvmField var legitInterestTitle: b_2? = null
    @JvmField var privacyNotice: Any? = null
}
