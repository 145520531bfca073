package common

import android.util.Log

/** The billing code's log: each line goes to the platform log under its tag. */
object TELog {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
