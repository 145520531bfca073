package otconfig

import android.content.Context
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme
import com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
import com.lansano.otpublishers.headless.UI.UIProperty.g_2
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListProperty
import org.json.JSONObject
import purposes.PurposeDetailsConfig
import uiparse.UiParser

/**
 * Reads the consent screens' theme: the defaults that parsed properties are merged over (none are
 * stored on this device, so each screen starts empty) and the general theme options.
 */
class ThemeReader(context: Context, val kind: Int) {
    private val preferences = context.getSharedPreferences(
        "com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", 0)

    fun vendorListDefaults(): VendorListProperty = VendorListProperty()

    fun sdkListDefaults(): g_2 = g_2()

    fun purposeDetailsDefaults(): PurposeDetailsConfig = PurposeDetailsConfig(1)

    /** The general section of the stored UI configuration. */
    fun themeOptions(): JSONObject =
        JSONObject(preferences.getString("OTT_UX_PARAMS_JSON", null).takeUnless { it.isNullOrEmpty() } ?: "{}")
            .optJSONObject("UIConfig")?.optJSONObject("general") ?: JSONObject()

    companion object {
        @JvmStatic
        fun parseFont(json: JSONObject): StyleProperty = UiParser.fontProperty(json)

        /** A button without theme: its light colours. */
        @JvmStatic
        fun parseButton(json: JSONObject): ButtonTheme = UiParser.buttonProperty(json, 0)
    }
}
