/*
 * Runs one of two jobs against a DatabaseHandle, chosen by the constructor used: kind 0 calls the
 * stored LambdaDispatcher, and kind 1 deletes workspec rows inside a transaction.
 */
package app.coroutines

import dbapi.DatabaseHandle
import timing.TimeSource
import worker.WorkConfig

/**
 * Work run against an open database: either a supplied callback or the pruning of finished work specs.
 */
class DatabaseTask {
    val kind: Int
    val target: Any

    constructor(target: LambdaDispatcher) {
        kind = 0
        this.target = target
    }

    constructor(clock: TimeSource) {
        kind = 1
        this.target = clock
    }

    fun execute(db: DatabaseHandle) {
        when(kind) {
            0 -> (this.target as LambdaDispatcher)(db)
            else -> {
                db.beginTransaction()
                try {
                    // The cutoff is now minus WorkConfig.pruneThreshold, taken at call time; a row
                    // is kept while any dependency lists it as prerequisite of a spec outside
                    // states 2, 3 and 5.
                    db.execute("DELETE FROM workspec WHERE state IN (2, 3, 5) AND (last_enqueue_time + minimum_retention_duration) < " + (System.currentTimeMillis() - WorkConfig.pruneThreshold) + " AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))")
                    // If the delete throws, this is skipped and the finally block ends the
                    // transaction unmarked.
                    db.markSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }
}
