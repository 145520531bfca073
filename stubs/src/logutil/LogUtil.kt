/*
 * Stand-in for the consent SDK's log helpers (logutil.LogUtil), part of the SDK core that is
 * outside code.
 */
package logutil

import com.lansano.otpublishers.headless.Internal.Log.OTLogger

object LogUtil {
    // Called by the consent sync
    /** Logs [label] followed by [flag]. */
    @JvmStatic
    fun logFlag(label: String, level: Int, tag: String, flag: Boolean) = OTLogger.log(level, tag, label + flag)

    /** Throws NullPointerException naming [expression] when [value] is null. */
    @JvmStatic
    fun checkNotNullValue(value: Any?, expression: String) {
        if (value == null) throw NullPointerException("$expression must not be null")
    }
}
