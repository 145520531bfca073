/*
 * Stand-in for the consent SDK's UI configuration reader (com.lansano.otpublishers.headless.UI
 * .UIProperty.e_2), part of the SDK core that is outside code: it reads the stored UX parameters
 * and downloaded consent data, and parses text, link and font properties for a theme (11 is dark).
 */
package com.lansano.otpublishers.headless.UI.UIProperty

import android.content.Context
import android.content.res.Configuration
import androidx.recyclerview.widget.TextProperty
import org.json.JSONObject
import themes.ThemeColor

class e_2(context: Context, theme: Int) {
    private val preferences = context.getSharedPreferences(
        "com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0)

    /** The theme: 11 for dark. */
    @JvmField val b: Int = theme

    /** The downloaded consent (OTT) data, empty before the first download. */
    @JvmField val c: Any? = JSONObject(preferences.getString("OTT_DATA", null) ?: "{}")

    constructor(context: Context) : this(context,
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) 11 else 0)

    /** The UIConfig part of the stored UX parameters. */
    fun i(): JSONObject =
        JSONObject(preferences.getString("OTT_UX_PARAMS_JSON", null).takeUnless { it.isNullOrEmpty() } ?: "{}")
            .optJSONObject("UIConfig") ?: JSONObject()

    companion object {
        /** A text property with the colour for the theme and the font size under [sizeKey]. */
        @JvmStatic
        fun e(json: JSONObject, theme: Int, colorKey: String, darkColorKey: String, sizeKey: String): TextProperty {
            val text = TextProperty(1)
            text.c = g(sizeKey, json)
            text.e = ThemeColor.pick(theme, json.optString(colorKey), json.optString(darkColorKey))
            return text
        }

        /** A link: its text and colour for the theme. */
        @JvmStatic
        fun f(json: JSONObject, theme: Int, underline: Boolean): TextProperty {
            val link = e(json, theme, "textColor", "textColorDark", "fontSize")
            link.g = json.optString("text")
            return link
        }

        /** The font named in json, with the size under [sizeKey]. */
        @JvmStatic
        fun g(sizeKey: String, json: JSONObject): StyleProperty {
            val font = StyleProperty(1)
            font.b = json.optString("fontName")
            font.c = json.optString(sizeKey)
            return font
        }

        /** The colour of a list item's arrow for the theme. */
        @JvmStatic
        fun r(json: JSONObject, theme: Int): String? =
            ThemeColor.pick(theme, json.optString("arrowColor"), json.optString("arrowColorDark"))

        /** The search bar's text property for the theme. */
        @JvmStatic
        fun s(json: JSONObject, theme: Int): TextProperty = e(json, theme, "textColor", "textColorDark", "fontSize")

        /** The colour of a list item's toggle for the theme. */
        @JvmStatic
        fun d(json: JSONObject, theme: Int): String? =
            ThemeColor.pick(theme, json.optString("toggleColor"), json.optString("toggleColorDark"))
    }
}
