package app.bridge3

import androidx.recyclerview.widget.TextProperty
import app.coroutines.GlobalUiProperty
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme
import com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
import com.lansano.otpublishers.headless.UI.UIProperty.PreferenceCenterTheme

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
         * The consent preference centre's look: [property] as built from the stored centre data,
         * with the links' colour and underline that every consent screen shares ([global]), then
         * what the app's stored UI configuration sets for the centre ([theme]): background, line
         * break colour, the summary's and purposes' texts, the three buttons, the policy and
         * vendor list links and the close icon's colour. Either is null when the configuration
         * sets nothing; the theme's toggle, chevron and back button colours have no place on this
         * screen's property.
         */
        @JvmStatic
        fun mergeHeaderProperty(theme: PreferenceCenterTheme?, property: UIProperty, global: GlobalUiProperty?): UIProperty {
            if (global != null) {
                for (link in listOf(property.linkProperty, property.vendorListLinkProperty, property.sdkListLinkProperty)) {
                    global.linkColor?.let { (link.c as TextProperty).e = it }
                    link.underline = global.shouldShowLinkUnderline
                }
            }
            if (theme != null) {
                theme.a?.let { property.backgroundColor = it }
                theme.b?.let { property.dividerColor = it }
                text(theme.z, property.summaryTitleTextProperty)
                text(theme.A, property.summaryTitleDescriptionTextProperty)
                text(theme.I, property.purposeTitleTextProperty)
                text(theme.S?.c as TextProperty?, property.linkProperty.c as TextProperty)
                text(theme.T?.c as TextProperty?, property.vendorListLinkProperty.c as TextProperty)
                button(theme.L, property.acceptAllButtonProperty)
                button(theme.M, property.rejectAllButtonProperty)
                button(theme.N, property.confirmMyChoiceProperty)
                theme.O.e?.let { property.closeButtonProperty.closeIcon.tint = it }
            }
            return property
        }

        /** The colour, alignment and font that [theme] sets, over [built]'s; the text stays. */
        private fun text(theme: TextProperty?, built: TextProperty) {
            if (theme == null) return
            (theme.e as String?)?.let { built.e = it }
            theme.d?.let { built.d = it }
            font(theme.c as StyleProperty?, built.c as StyleProperty)
        }

        /** The colours and font that [theme] sets, over [built]'s; the text stays. */
        private fun button(theme: ButtonTheme?, built: ButtonProperty) {
            if (theme == null) return
            theme.b?.let { built.background = it }
            theme.c?.let { built.textColor = it }
            theme.d?.let { built.borderColor = it }
            font(theme.a, built.textStyle)
        }

        /** The font name, size, style and typeface key that [theme] sets, over [built]'s. */
        private fun font(theme: StyleProperty?, built: StyleProperty) {
            if (theme == null) return
            theme.b?.let { built.b = it }
            theme.c?.let { built.c = it }
            if (theme.d != -1) built.d = theme.d
            theme.e?.let { built.e = it }
        }
    }
}
