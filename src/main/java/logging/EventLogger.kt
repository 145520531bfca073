/*
 * Declares the calls an event-recording logger answers: its name, two level checks, and trace,
 * debug, info, warn and error overloads that take a message, varargs, an exception or untyped
 * values.
 */
package logging

import java.io.IOException

/**
 * A logger that records each call as an event instead of printing it (see TaggedHolder.recordEvent).
 */
interface EventLogger {
    fun getName(): String?

    fun isTraceEnabled(): Boolean

    fun isDebugEnabled(): Boolean

    fun trace(message: String?)

    fun trace(message: String?, vararg arguments: Any?)

    fun debug(value: Any?, message: String?)

    fun debug(value: Any?, message: String?, extra: Any?)

    fun info(value: Int?)

    fun info(message: String?, error: Exception?)

    fun info(value: Any?, message: String?, extra: Any?)

    fun warn(error: IOException?)

    fun warn(value: Any?, message: String?)

    /**
     * How the vararg arguments are combined with the message is left to the implementation.
     */
    fun warn(message: String?, vararg arguments: Any?)

    fun error(message: String?)

    fun error(error: IOException?)

    fun error(message: String?, vararg arguments: Any?)
}
