/*
 * Plain holder of the purpose details screen's settings. Colours are kept as strings and texts as
 * TextProperty objects.
 */
package purposes

import androidx.recyclerview.widget.TextProperty

/** Colours and texts of the purpose details screen. */
class PurposeDetailsConfig(val kind: Int) {
    /**
     * Every field starts null and nothing here sets it, so readers must allow for a missing value.
     * kind is only stored.
     */
    @JvmField var backgroundColor: String? = null
    @JvmField var toggleOnColor: String? = null
    @JvmField var toggleOffColor: String? = null
    @JvmField var textColor: String? = null
    @JvmField var summaryText: TextProperty? = null
    @JvmField var descriptionText: TextProperty? = null
    @JvmField var vendorText: TextProperty? = null
    @JvmField var footerText: TextProperty? = null
    @JvmField var titleText: TextProperty? = null
    @JvmField var policyLink: TextProperty? = null
}
