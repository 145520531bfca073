package purposes

import androidx.recyclerview.widget.b_2

/** Colours and texts of the purpose details screen. */
class PurposeDetailsConfig(val kind: Int) {
    @JvmField var backgroundColor: String? = null
    @JvmField var toggleOnColor: String? = null
    @JvmField var toggleOffColor: String? = null
    @JvmField var textColor: String? = null
    @JvmField var summaryText: b_2? = null
    @JvmField var descriptionText: b_2? = null
    @JvmField var vendorText: b_2? = null
    @JvmField var footerText: b_2? = null
    @JvmField var titleText: b_2? = null
    @JvmField var policyLink: b_2? = null
}
