/*
 * Checks that FilteredLogger passes to its wrapped sink only calls at or above its level: with
 * WARN, the recording sink, which prefixes each line with its level letter, gets only the warning
 * and the error; with NONE, it gets not even the error.
 */
package log

import org.junit.Assert.assertEquals
import org.junit.Test

class FilteredLoggerTest {

    @Test
    fun linesBelowTheLevelAreDropped() {
        val lines = mutableListOf<String>()
        val sink = object : Logger {
            override fun verbose(log: String) { lines += "V $log" }
            override fun debug(log: String) { lines += "D $log" }
            override fun info(log: String) { lines += "I $log" }
            override fun warn(log: String) { lines += "W $log" }
            override fun error(log: String, t: Throwable?) { lines += "E $log" }
        }
        val logger = FilteredLogger(sink, LogLevel.WARN)
        logger.verbose("v")
        logger.debug("d")
        logger.info("i")
        logger.warn("w")
        logger.error("e", null)
        assertEquals(listOf("W w", "E e"), lines)

        lines.clear()
        FilteredLogger(sink, LogLevel.NONE).error("e", null)
        assertEquals(emptyList<String>(), lines)
    }
}
