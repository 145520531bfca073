/*
 * Gives every FileLock built with the same filename the same ReentrantLock, kept in a process-wide
 * map, and optionally opens a MultiRoleHandler for that name.
 */
package app.storage.lock

import app.bridge3.AppHelper
import app.dispatch2.MultiRoleHandler
import java.util.LinkedHashMap
import java.util.concurrent.locks.ReentrantLock

class FileLock(filename: String, shouldCreateDatabaseAfterInitilization: Boolean) {

    val lock: java.util.concurrent.locks.ReentrantLock
    val database: MultiRoleHandler?

    init {
        // Guarding the map with mutex keeps two threads from creating different locks for one
        // name.
        lock = synchronized(mutex) {
            // retrieves existing lock or creates new lock, then stores in locksByName
            locksByName[filename] ?: ReentrantLock().also { locksByName[filename] = it }

        }
        database = if (shouldCreateDatabaseAfterInitilization) MultiRoleHandler(filename) else null
    }

    companion object {
        @JvmField
        val mutex = AppHelper(5)
        @JvmField
        val locksByName: LinkedHashMap<String, ReentrantLock> = LinkedHashMap()
    }
}
