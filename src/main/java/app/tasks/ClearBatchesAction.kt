package app.tasks

import app.eventbatch.EventBatchRepository
import java.io.File

/**
 * Run under the batch store's lock (EventBatchRepository.runLocked): deletes every stored event
 * batch file of [repository], whose declaredDependencies is the batch directory. [kind] is the
 * caller's tag (7 from RudderEventStorage.clearBatches).
 */
class ClearBatchesAction(private val repository: EventBatchRepository, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        (repository.declaredDependencies as File).listFiles()?.forEach { it.delete() }
        return Unit
    }
}
