@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.signup

import app.eventbatch.EventBatchRepository
import strings.StringFormat
import log.Logger
import kotlin.Unit

/**
 * A no-argument function that runs one of several small closures, chosen by [kind],
 * over the captured [owner] and [arg].
 */
class SwitchLambda(
    val kind: Int,
    val owner: Any?,
    val arg: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            2 -> {
                // Appends the event to the current batch file, starting a new file when the
                // current one is missing or has grown past the size limit.
                val event = arg as String
                val repository = owner as EventBatchRepository
                var file = repository.getTempFile()
                val logger = repository.deferredSet as Logger
                var created = 0
                var freshFile = 1
                if (!file.exists()) {
                    file.createNewFile()
                    val bytes = "{\"batch\":[".toByteArray(Charsets.UTF_8)
                    repository.appendToBatchFile(file, bytes)
                    logger.debug("EventBatchFileManager: Created new batch file: " + file.name)
                    created = 1
                }
                // The size is checked before this event is appended, so a file can end up somewhat
                // past 512000 bytes. With 511990 bytes, a 200-byte event still goes into the same
                // file, and the next call rolls over.
                if (file.length() > 512000L) {
                    logger.debug("EventBatchFileManager: Batch file size exceeded threshold, rolling over")
                    // The current file is finalized first so that getTempFile returns a new file,
                    // and that file then gets its own opening bracket.
                    repository.finalizeBatchFile()
                    file = repository.getTempFile()
                    file.createNewFile()
                    val bytes = "{\"batch\":[".toByteArray(Charsets.UTF_8)
                    repository.appendToBatchFile(file, bytes)
                    logger.debug("EventBatchFileManager: Created new batch file: " + file.name)
                } else {
                    // Without a rollover, the file is new only if it was created above. An
                    // existing file gets a comma-prefixed event.
                    freshFile = created
                }
                // Events are joined with commas inside the JSON array, so the comma goes in front
                // of the event only when the file already held earlier events. A file created or
                // rolled over by this call holds just the opening bracket, and a leading comma
                // there would break the array.
                val bytes = (if (freshFile == 0) StringFormat.concat(",", event) else event).toByteArray(Charsets.UTF_8)
                repository.appendToBatchFile(file, bytes)
                return Unit
            }
            else -> return null
        }
    }
}
