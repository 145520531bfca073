package params

import android.content.Context
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme
import org.json.JSONObject

/** The context that the consent prompts read their stored data from. */
class ConsentContext(context: Context, val kind: Int, val flag: Boolean) {
    @JvmField val context: Context = context

    companion object {
        /** A button that carries only the text stored under [key]. */
        @JvmStatic
        fun parseButtonText(key: String, json: JSONObject): ButtonTheme {
            val button = ButtonTheme()
            button.g = json.optString(key)
            return button
        }
    }
}
