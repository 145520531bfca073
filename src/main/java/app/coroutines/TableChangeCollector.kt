/*
 * Turns a stream of per-table version arrays into sets of table names whose versions changed,
 * keeping the last array in previousVersions.
 */
package app.coroutines

import flow.ValueCollector
import kotlin.jvm.internal.Ref

class TableChangeCollector(
    @JvmField val previousVersions: Ref.ObjectRef<IntArray?>,
    @JvmField val collector: ValueCollector<Set<String>>,
    @JvmField val tableNames: Array<String>,
    @JvmField val tableIndexes: IntArray
) : ValueCollector<IntArray> {

    override suspend fun emit(value: IntArray) {
        emitChanges(value)
    }

    suspend fun emitChanges(versions: IntArray) {
        // The first array has nothing to compare against, so every name is emitted.
        if (previousVersions.element == null) {
            collector.emit(tableNames.toSet())
        } else {
            val changed = ArrayList<String>()
            for ((index, name) in tableNames.withIndex()) {
                val previous = previousVersions.element ?: error("Required value was null.")
                val versionPos = tableIndexes[index]
                // tableIndexes maps each name to its slot; with indexes [0, 2], old [1,1,1] and
                // new [1,1,2], only the second name is emitted.
                if (previous[versionPos] != versions[versionPos]) {
                    changed.add(name)
                }
            }
            if (changed.isNotEmpty()) {
                collector.emit(changed.toSet())
            }
        }
        previousVersions.element = versions
    }
}
