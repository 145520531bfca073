/*
 * Persists analytics data for one write key. Individual values live in SharedPreferences named
 * from that key, while EVENT payloads go to batch files in a private directory through an
 * EventBatchRepository. The constructor wires the preferences wrapper, directory, logger, an index
 * key and a coroutine Mutex into the repository. Each public method then routes on whether the
 * StorageKey is EVENT.
 */
package app.rudderstack.storage

import android.content.Context
import android.content.SharedPreferences
import app.dispatch2.KeyValueStorage
import app.eventbatch.EventBatchRepository
import app.signup.SwitchLambda
import app.sync.SemaphoreLoopSegment
import app.tasks.ClearBatchesAction
import strings.StringFormat
import app.util.ValidationException
import braze.files.CacheFileFilter
import braze.files.StorageKey
import java.io.File
import java.io.FileNotFoundException
import util.Logger2

class RudderEventStorage(context: Context, writeKey: String, logger: log.Logger) {
    @JvmField val logger: log.Logger
    @JvmField val keyValueStorage: KeyValueStorage
    @JvmField val storageDirectory: File
    @JvmField val eventBatchFile: EventBatchRepository

    init {
        val ctx = context
        val key = writeKey
        val log = logger
        val name = StringFormat.concat("rl_prefs-", key)
        val keyVal = KeyValueStorage()
        keyVal.context = ctx
        keyVal.prefsName = name
        keyVal.logger = log
        keyVal.prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)
        val path = ctx.getDir("rudder-android-store_$key", Context.MODE_PRIVATE)
        val fsm = EventBatchRepository()
        fsm.declaredDependencies = path
        fsm.providerSet = keyVal
        fsm.deferredSet = log
        fsm.setOfSet = "rudderstack.event.file.index.$key"
        fsm.componentRuntime = kotlinx.coroutines.sync.Mutex()
        // A directory that cannot be created is only logged, and construction still completes.
        if (!(path.exists() || path.mkdirs())) log.error("EventBatchFileManager: Failed to create directory: ${path.absolutePath}", null)
        this.logger = log
        this.keyValueStorage = keyVal
        this.storageDirectory = path
        this.eventBatchFile = fsm
    }

    suspend fun clearBatches() {
        eventBatchFile.runLocked(ClearBatchesAction(eventBatchFile, 7))
    }

    /**
     * Returns null for a missing path. An existing file is read whole as UTF-8 text.
     */
    @Throws(FileNotFoundException::class)
    fun readBatch(batchRef: String): String? = File(batchRef)
        .takeIf { it.exists() }
        ?.readText()

    fun getLong2(key: StorageKey, defaultVal: Long) = (keyValueStorage.prefs as SharedPreferences).getLong(key.value, defaultVal)

    // EVENT entries are stored as batch files; the result lists their paths
    fun getString2(key: StorageKey, defaultVal: String): String {
        // Paths are joined with ", ". A directory that listFiles cannot read gives an empty
        // string, and defaultVal is ignored for EVENT.
        return if (key == StorageKey.EVENT) {
            (eventBatchFile.declaredDependencies as File).listFiles(CacheFileFilter(0))?.toList().orEmpty()
                .map { it.absolutePath }.joinToString()
        } else (keyValueStorage.prefs as SharedPreferences).getString(key.value, defaultVal) ?: defaultVal
    }

    /**
     * commit blocks until the removal is written, unlike apply.
     */
    fun remove(key: StorageKey) {
        (keyValueStorage.prefs as SharedPreferences).edit().remove(key.value).commit()
    }

    suspend fun write(key: StorageKey, payload: String) {
        if (key == StorageKey.EVENT) {
            // Payloads of 32,768 characters or more are rejected before the batch files are
            // touched. A payload of 32,767 characters still passes.
            if (payload.length >= 32_768) throw ValidationException("queued payload is too large", null)
            eventBatchFile.runLocked(SwitchLambda(2, eventBatchFile, payload))
        } else {
            keyValueStorage.put(payload, key.value)
        }
    }

    /**
     * A timestamp for EVENT is dropped without error.
     */
    fun putLong(key: StorageKey, timestamp: Long) {
        if (key != StorageKey.EVENT) keyValueStorage.put(timestamp, key.value)
    }

}
