package params

import android.content.Context
import com.lansano.otpublishers.headless.UI.UIProperty.b_2
import org.json.JSONObject

/** The context that the consent prompts read their stored data from. */
class ConsentContext(context: Context, val kind: Int, val flag: Boolean) {
    @JvmField val context: Context = context

    companion object {
        /** A button that carries only the text stored under [key]. */
        @JvmStatic
        fun parseButtonText(key: String, json: JSONObject): b_2 {
            val button = b_2()
            button.g = json.optString(key)
            return button
        }
    }
}
