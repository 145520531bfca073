package app.device

import android.content.Context

/** The installed app's version, which the what's-new dialog records as seen. */
object DeviceInfo2 {

    @JvmStatic
    fun get(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
