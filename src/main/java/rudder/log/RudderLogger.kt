/*
 * Implements Logger with two sinks chosen by type. With 0, each level goes to Android Logcat under
 * one fixed tag. Any other value prints a line to standard output, prefixed with the tag and the
 * level name, such as "Rudder-Analytics-warn : message".
 */
package rudder.log

import android.util.Log
import log.Logger

private const val TAG = "Rudder-Analytics"

/**
 * Writes to Logcat when [type] is 0 and to standard output otherwise.
 */
class RudderLogger(val type: Int) : Logger {

    override fun debug(log: String) {
        when (type) {
            0 -> {
               Log.d(TAG, log)
            }
            else -> {
                println("$TAG-debug : $log")
            }
        }
    }

    override fun verbose(log: String) {
        when (type) {
            0 -> Log.v(TAG, log)
            else -> println("$TAG-verbose : $log")
        }
    }

    /**
     * Only the Logcat branch receives throwable; the stdout branch prints the message alone.
     */
    override fun error(log: String, throwable: Throwable?) {
        when (type) {
            0 ->  Log.e(TAG, log, throwable)
            else -> println("$TAG-error : $log")
        }
    }

    override fun info(log: String) {
        when (type) {
            0 -> Log.i(TAG, log)
            else -> println("$TAG-info : $log")
        }
    }

    override fun warn(log: String) {
        when (type) {
            0 -> Log.w(TAG, log)
            else -> println("$TAG-warn : $log")
        }
    }

}
