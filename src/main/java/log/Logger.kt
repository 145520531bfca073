package log

/** A sink for the analytics pipeline's log lines, one method per level. */
interface Logger {
    fun verbose(log: String)

    fun debug(log: String)

    fun info(log: String)

    fun warn(log: String)

    fun error(log: String, t: Throwable? = null)
}
