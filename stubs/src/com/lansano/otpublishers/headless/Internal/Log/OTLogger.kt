/*
 * Stand-in for the consent SDK's logger (com.lansano.otpublishers.headless.Internal.Log.OTLogger),
 * part of the SDK core that is outside code: it writes to Android's log at the given level.
 */
package com.lansano.otpublishers.headless.Internal.Log

import android.util.Log

object OTLogger {
    @JvmStatic
    fun log(level: Int, tag: String, message: String?) {
        Log.println(level, tag, message ?: "null")
    }

    @JvmStatic
    fun c(level: Int, tag: String, message: String?) = log(level, tag, message)

    @JvmStatic
    fun h(tag: String, message: String?) = log(Log.ERROR, tag, message)

    @JvmStatic
    fun logError(tag: String, message: String?) = log(Log.ERROR, tag, message)

    @JvmStatic
    fun logWarning(tag: String, message: String?) = log(Log.WARN, tag, message)

    @JvmStatic
    fun warn(tag: String, message: String?) = log(Log.WARN, tag, message)
}
