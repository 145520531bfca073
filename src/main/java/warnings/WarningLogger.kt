package warnings

import android.util.Log

/** Reports a misuse that is tolerated: it is logged and the caller goes on. */
object WarningLogger {
    fun report(message: String) {
        Log.w("WarningLogger", message)
    }
}
