package diagnostics

import android.util.Log

/** Text of an error for the debug log: a stack trace one frame a line, or a throwable's full trace. */
object ErrorText {
    @JvmStatic
    fun ofStackTrace(stackTrace: Array<StackTraceElement>): String = stackTrace.joinToString("\n")

    @JvmStatic
    fun ofThrowable(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
