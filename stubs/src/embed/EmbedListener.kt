/*
 * The consent SDK's check for data bundled in the app (outside code, stand-in): true when the app
 * told the SDK to load its offline data (OTT_LOAD_OFFLINE_DATA), whose logo is then used.
 */
package embed

import android.content.Context

object EmbedListener {
    @JvmStatic
    fun isEmbedded(context: Context): Boolean =
        context.getSharedPreferences("com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
            .getBoolean("OTT_LOAD_OFFLINE_DATA", false)
}
