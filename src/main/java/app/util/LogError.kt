package app.util

import util.Logger2

/** Logs [e] under [tag], after [message]. */
fun logError(tag: String, e: Throwable, message: String) = Logger2.logError(tag, message, e)
