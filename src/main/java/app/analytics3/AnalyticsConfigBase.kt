/*
 * Abstract configuration base that keeps only the flush policies; its init reads LoggerHolder's
 * logger and log level under that object's lock, falling back to RudderLogger(1) when no logger is
 * held.
 */
package app.analytics3

import log.LoggerHolder
import rudder.log.RudderLogger

abstract class AnalyticsConfigBase(
    writeKey: String,
    dataPlaneUrl: String,
    val flushPolicies: List<*>,
) {
    companion object {
        val DEFAULT_STORAGE_TYPE = StorageType.IN_MEMORY
    }

    init {
        val storageType = DEFAULT_STORAGE_TYPE
        val logger = synchronized(LoggerHolder) { LoggerHolder.logger } ?: RudderLogger(1)
        val logLevel = synchronized(LoggerHolder) { LoggerHolder.logLevel }
    }
}
