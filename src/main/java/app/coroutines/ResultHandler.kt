/*
 * Acts as a one-argument function whose behavior is chosen by type: 0 rethrows the received
 * Throwable as an IllegalStateException naming the database, 1 stores a Boolean in a FlagHolder, 2
 * builds a ChildSnapshot, 3 cancels a handle, and any other type resumes a PendingContinuation
 * with Unit.
 */
package app.coroutines

import async.PendingContinuation
import flags.FlagHolder
import kotlin.Result
import runtime.CancelHandle
import snapshot.ChildSnapshot
import snapshot.IdRegistry
import snapshot.IdSet

public class ResultHandler : (Any?) -> Any? {
    public val type : Int
    public var target: Any? = null

    public constructor() {
        // With no target, invoking this instance casts the result to Boolean and returns Unit
        // without storing it.
        type = 1
    }

    public constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    override fun invoke(result: Any?): Any? {
        if(type==0){
            val error = result as Throwable

            val databaseName = target as String?

            throw IllegalStateException(
                "Unable to open database '$databaseName'. "
                        + "Was a proper path / name used in Room's database builder?",
                error
            )


        } else if (type==1) {
            val value = result as Boolean
            val holder = target as FlagHolder?
            if (holder != null) {
                holder.isSet = value
            }
            return Unit


        } else if (type==2) {
            val ids = result as IdSet

            // Generate a new snapshot id
            val handler: Long
            // Reading and bumping nextId under the registry lock keeps concurrent callers from
            // getting the same id; for example, nextId 5 gives this snapshot 5 and leaves 6.
            synchronized(IdRegistry.lock) {
                handler = IdRegistry.nextId
                IdRegistry.nextId = 1L + handler
            }

            @Suppress("UNCHECKED_CAST")
            val datum = target as Function1<Any?, Unit>?
            return ChildSnapshot(handler, ids, datum)


        } else if (type==3) {
            (target as CancelHandle).cancel()
            return Unit


        } else {
            (target as PendingContinuation).resumeWith(Result.success(Unit))
            return Unit
        }
    }
}
