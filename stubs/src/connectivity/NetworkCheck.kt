/* The consent SDK's network check (outside code, stand-in): whether the device has a network now. */
package connectivity

import android.content.Context
import com.lorlevex.news.helpers.NetworkUtils

object NetworkCheck {
    @JvmStatic
    fun isOnline(context: Context): Boolean = NetworkUtils.isNetworkAvailable(context)

    @JvmStatic
    fun isOffline(context: Context): Boolean = !isOnline(context)
}
