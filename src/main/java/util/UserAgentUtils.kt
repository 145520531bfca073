package util

import android.content.Context

/** What the app's web views add to the browser's user agent, so the site can tell the app from a browser. */
object UserAgentUtils {

    /** " <package>/<version>", such as " com.lorlevex.news/5.2.0". */
    @JvmStatic
    fun suffix(context: Context): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return " ${context.packageName}/$version"
    }
}
