package checks

import android.util.Log

/** Reports a broken internal expectation to the log instead of throwing. */
object AssertionLog {
    fun fail(message: String) {
        Log.e("AssertionLog", message)
    }
}
