/*
 * Stand-in for the consent SDK's settings opener (storage.OTSharedPreferenceUtils), part of the
 * SDK core that is outside code: it opens the SDK's settings file, as the GPP code does before it
 * reads them.
 */
package storage

import android.content.Context
import android.content.SharedPreferences

class OTSharedPreferenceUtils(context: Context, val kind: Int) {
    // Called by the consent sync
    @JvmField
    val preferences: SharedPreferences = Store(context, "OTT_DEFAULT_USER").preferences()
}
