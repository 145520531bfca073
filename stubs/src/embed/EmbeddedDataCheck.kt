/*
 * The consent SDK's check for data bundled in the app (outside code, stand-in): true when the app
 * told the SDK to load its offline data (OTT_LOAD_OFFLINE_DATA), whose logo is then used.
 */
package embed

import android.content.Context
import com.lansano.otpublishers.headless.UI.Helper.UIHelper

object EmbeddedDataCheck {
    @JvmStatic
    fun isEmbedded(context: Context): Boolean = UIHelper.isFlagEnabled(context, "OTT_LOAD_OFFLINE_DATA")
}
