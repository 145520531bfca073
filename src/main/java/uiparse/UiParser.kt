package uiparse

import androidx.recyclerview.widget.TextProperty
import com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
import com.lansano.otpublishers.headless.UI.UIProperty.e_2
import org.json.JSONObject
import themes.ThemeColor

/** Parses the consent screens' text, button and font properties from their UI configuration. */
object UiParser {
    /** The text property stored under [name] in [parent], with its colour for the theme. */
    @JvmStatic
    fun textProperty(theme: Int, name: String, parent: JSONObject): TextProperty {
        val json = parent.optJSONObject(name) ?: return TextProperty(1)
        val text = e_2.e(json, theme, "textColor", "textColorDark", "fontSize")
        if (json.has("textAlignment")) {
            text.d = json.getString("textAlignment")
        }
        return text
    }

    /** A button's font, colours for the theme, border and text. */
    @JvmStatic
    fun buttonProperty(json: JSONObject, theme: Int): com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme {
        val button = com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme()
        button.a = fontProperty(json)
        button.b = ThemeColor.pick(theme, json.optString("backgroundColor"), json.optString("backgroundColorDark"))
        button.c = ThemeColor.pick(theme, json.optString("textColor"), json.optString("textColorDark"))
        button.d = ThemeColor.pick(theme, json.optString("borderColor"), json.optString("borderColorDark"))
        button.e = json.optString("borderWidth")
        button.f = json.optString("borderRadius")
        button.g = json.optString("text")
        return button
    }

    @JvmStatic
    fun fontProperty(json: JSONObject): StyleProperty {
        val font = StyleProperty(1)
        font.b = json.optString("fontName")
        font.c = json.optString("fontSize")
        font.d = json.optInt("fontTextStyle", -1)
        font.e = json.optString("typeFaceKey")
        return font
    }
}
