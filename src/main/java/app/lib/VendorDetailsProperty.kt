/*
 * Holds the consent vendor details screen's theme as public nullable fields that are set after
 * construction; each starts null, so a reader has to treat null as a value the stored theme did
 * not give.
 */
package app.lib

import androidx.recyclerview.widget.TextProperty

/** The consent vendor details screen's theme, read from the stored UIConfig's vendorDetailsTheme. */
class VendorDetailsProperty(val kind: Int) {
    @JvmField var backgroundColor: String? = null
    @JvmField var toggleThumbColorOn: String? = null
    @JvmField var toggleThumbColorOff: String? = null
    @JvmField var toggleTrackColor: String? = null
    @JvmField var backButtonColor: String? = null
    @JvmField var title: TextProperty? = null
    @JvmField var summaryTitle: TextProperty? = null
    @JvmField var summaryDescription: TextProperty? = null
    @JvmField var consentTitle: TextProperty? = null
    @JvmField var legitInterestTitle: TextProperty? = null
    @JvmField var privacyNotice: Any? = null
}
