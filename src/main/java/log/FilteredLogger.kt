/*
 * Wraps a Logger and forwards each message only when its level compares greater than or equal to
 * the configured logLevel; all other messages are dropped.
 */
package log

class FilteredLogger(
    private val logger: Logger,
    private val logLevel: LogLevel,
) : Logger {
    override fun debug(log: String) {
        // The comparison uses LogLevel's own ordering, so which calls reach logger depends on how
        // those levels are ordered.
        if (LogLevel.DEBUG >= logLevel) {
            logger.debug(log)
        }
    }

    override fun verbose(log: String) {
        if (LogLevel.VERBOSE >= logLevel) {
            logger.verbose(log)
        }
    }

    override fun error(
        log: String,
        t: Throwable?,
    ) {
        if (LogLevel.ERROR >= logLevel) {
            logger.error(log, t)
        }
    }

    override fun info(log: String) {
        if (LogLevel.INFO >= logLevel) {
            logger.info(log)
        }
    }

    override fun warn(log: String) {
        if (LogLevel.WARN >= logLevel) {
            logger.warn(log)
        }
    }
}
