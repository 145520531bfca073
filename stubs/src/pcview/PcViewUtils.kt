/* The consent SDK's preference-centre view helpers (outside code, stand-in). */
package pcview

import android.view.View
import android.widget.TextView
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import org.json.JSONObject

object PcViewUtils {
    @JvmStatic
    fun logView(tag: String, view: View, config: JSONObject) {
        OTLogger.log(3, tag, "Rendering ${view.javaClass.simpleName} with ${config.length()} settings")
    }

    /** The stand-in carries no maker's "powered by" logo, so the line stays hidden. */
    @JvmStatic
    fun applyPoweredByLogo(view: TextView, configuration: OTConfiguration?, property: UIProperty?) {
        view.visibility = View.GONE
    }
}
