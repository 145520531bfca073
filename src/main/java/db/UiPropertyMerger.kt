/*
 * Fills gaps in consent-screen UI properties by taking values from a second object, field by
 * field, and changes the object being filled in place rather than copying it. Text fields count as
 * missing when they are null or empty, and the other fields only when they are null. The SDK list
 * and purpose-details merges then fall back a third time for their background colour, to the
 * options JSON's backgroundColor.
 */
package db

import com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme
import com.lansano.otpublishers.headless.UI.UIProperty.g_2
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListProperty
import org.json.JSONObject
import purposes.PurposeDetailsConfig
import androidx.recyclerview.widget.TextProperty

/** Merges consent screen properties: a value that the first one lacks comes from the second. */
class UiPropertyMerger(val kind: Int) {
    companion object {
        /**
         * Empty counts as missing: text("", "#fff") gives "#fff" and text("#000", "#fff") gives
         * "#000", while a null fallback can leave the result null.
         */
        private fun text(value: String?, fallback: String?): String? = if (value.isNullOrEmpty()) fallback else value

        /** Fills the fields that [target] lacks from [source]. */
        @JvmStatic
        fun mergeText(target: TextProperty?, source: TextProperty?) {
            // If either side is null, the merge does nothing and creates nothing.
            if (target == null || source == null) return
            // Only a null falls back here, so any value already set is kept.
            target.c = target.c ?: source.c
            target.d = text(target.d, source.d)
            // This follows the same rule as text(): null or empty takes the source's value.
            target.e = target.e.takeUnless { it == null || it == "" } ?: source.e
            target.f = text(target.f, source.f)
            target.g = target.g ?: source.g
        }

        /** Fills the fields that [target] lacks from [source]. */
        @JvmStatic
        fun mergeButton(target: ButtonTheme?, source: ButtonTheme?) {
            if (target == null || source == null) return
            target.a = target.a ?: source.a
            target.b = text(target.b, source.b)
            target.c = text(target.c, source.c)
            target.d = text(target.d, source.d)
            target.e = text(target.e, source.e)
            target.f = text(target.f, source.f)
            target.g = text(target.g, source.g)
        }

        /** The parsed vendor list over its defaults. */
        @JvmStatic
        fun mergeVendorList(defaults: VendorListProperty, parsed: VendorListProperty): VendorListProperty {
            // Here the parsed object is filled and returned, and the defaults are only read.
            parsed.a = text(parsed.a, defaults.a)
            parsed.b = text(parsed.b, defaults.b)
            parsed.c = text(parsed.c, defaults.c)
            parsed.d = text(parsed.d, defaults.d)
            parsed.e = text(parsed.e, defaults.e)
            parsed.o = text(parsed.o, defaults.o)
            parsed.m = text(parsed.m, defaults.m)
            // These fields fall back only when they are null.
            parsed.k = parsed.k ?: defaults.k
            parsed.l = parsed.l ?: defaults.l
            parsed.n = parsed.n ?: defaults.n
            parsed.p = parsed.p ?: defaults.p
            parsed.q = parsed.q ?: defaults.q
            parsed.r = parsed.r ?: defaults.r
            return parsed
        }

        /** The parsed SDK list over its defaults; without a background it takes the theme's. */
        @JvmStatic
        fun mergeSdkList(defaults: g_2, parsed: g_2, options: JSONObject): g_2 {
            // The background falls back in two steps: parsed, then defaults, then options. For
            // example, a null parsed value with defaults "#FFFFFF" gives "#FFFFFF". If both are
            // empty, options {"backgroundColor":"#000000"} gives "#000000". Because optString
            // returns an empty string for a missing key, the result can end up empty rather than
            // null.
            parsed.a = text(text(parsed.a, defaults.a), options.optString("backgroundColor"))
            parsed.c = text(parsed.c, defaults.c)
            parsed.d = text(parsed.d, defaults.d)
            parsed.f = text(parsed.f, defaults.f)
            parsed.p = text(parsed.p, defaults.p)
            parsed.k = parsed.k ?: defaults.k
            parsed.l = parsed.l ?: defaults.l
            parsed.m = parsed.m ?: defaults.m
            parsed.n = parsed.n ?: defaults.n
            parsed.o = parsed.o ?: defaults.o
            parsed.q = parsed.q ?: defaults.q
            parsed.r = parsed.r ?: defaults.r
            parsed.s = parsed.s ?: defaults.s
            return parsed
        }

        /** The parsed purpose details over their defaults; without a background it takes the theme's. */
        @JvmStatic
        fun mergePurposeDetails(defaults: PurposeDetailsConfig, parsed: PurposeDetailsConfig, options: JSONObject): PurposeDetailsConfig {
            // The background uses the same three-step order as mergeSdkList: parsed, defaults,
            // then the options' colour.
            parsed.backgroundColor = text(text(parsed.backgroundColor, defaults.backgroundColor), options.optString("backgroundColor"))
            parsed.toggleOnColor = text(parsed.toggleOnColor, defaults.toggleOnColor)
            parsed.toggleOffColor = text(parsed.toggleOffColor, defaults.toggleOffColor)
            parsed.textColor = text(parsed.textColor, defaults.textColor)
            // These texts and the link fall back only when null, unlike the colours above, which
            // also replace empty strings.
            parsed.summaryText = parsed.summaryText ?: defaults.summaryText
            parsed.descriptionText = parsed.descriptionText ?: defaults.descriptionText
            parsed.vendorText = parsed.vendorText ?: defaults.vendorText
            parsed.footerText = parsed.footerText ?: defaults.footerText
            parsed.titleText = parsed.titleText ?: defaults.titleText
            parsed.policyLink = parsed.policyLink ?: defaults.policyLink
            // The same parsed instance it was given is returned.
            return parsed
        }
    }
}
