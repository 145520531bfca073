package app.bridge3

/**
 * The slot that PostDatabase_Impl fills at index 4; it holds no database handle. [kind] selects
 * its role, in the manner of AppHelper.
 */
class PlatformBridge(@JvmField val kind: Int) {
    companion object {
        /** True for a JSON object without keys. */
        @JvmStatic
        fun isEmpty(json: org.json.JSONObject): Boolean = json.length() == 0

        /**
         * The consent preference centre's look: [property] as built from the stored data, with
         * the colours the app's UI configuration sets in [overrides] and the shared link look.
         */
        @JvmStatic
        fun mergeHeaderProperty(
            overrides: org.json.JSONObject,
            property: com.lansano.otpublishers.headless.UI.UIProperty.UIProperty,
            global: app.coroutines.GlobalUiProperty,
        ): com.lansano.otpublishers.headless.UI.UIProperty.UIProperty {
            overrides.optString("backgroundColor").ifEmpty { null }?.let { property.backgroundColor = it }
            overrides.optString("accentColor").ifEmpty { null }?.let { property.accentColor = it }
            overrides.optString("dividerColor").ifEmpty { null }?.let { property.dividerColor = it }
            val link = property.linkProperty.c as? androidx.recyclerview.widget.b_2
            if (link != null && !global.linkColor.isNullOrEmpty()) link.e = global.linkColor
            property.linkProperty.underline = property.linkProperty.underline || global.shouldShowLinkUnderline
            return property
        }
    }
}
