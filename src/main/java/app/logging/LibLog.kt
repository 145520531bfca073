package app.logging

import android.util.Log

/** The debug log of the native library lookup (app.lib.ApkLibraries): a format and its arguments. */
object LibLog {
    @JvmStatic
    fun debug(format: String, vararg args: Any?) {
        Log.d("ApkLibraries", String.format(format, *args))
    }
}
