/*
 * Keeps one observable value that is either an IntArray of per-table version counters or a
 * datastore.Result2 state starting at InitialState. Each writer reads the current value, builds
 * its successor and retries until compareAndSet succeeds, so concurrent updates are not lost.
 */
package app.coroutines

import datastore.InitialState
import datastore.ReplaceableState
import datastore.TerminalState
import datastore.VersionedState
import flow.MutableValueFlow
import flow.ValueFlows

class TableVersionState {
    val state: MutableValueFlow<Any?>

    constructor() {
        state = ValueFlows.create(InitialState)
    }

    constructor(size : Int) {
        state = ValueFlows.create(IntArray(size))
    }

    val currentState
        get() = state.value as datastore.Result2<*>

    suspend fun collectState(collector : TableChangeCollector) {
        state.collect(collector)
    }

    /**
     * Increments counter i for each i in tableIds and copies the rest. Ids outside the array are
     * ignored, and an empty set writes nothing. For example, [0,2,5] with {1,7} becomes [0,3,5].
     */
    fun bumpVersions(tableIds: Set<Int>) {
        if (tableIds.isNotEmpty()) {
            while (true) {
                val oldState = state.value as IntArray
                val size = oldState.size
                val newState  = IntArray(size)
                for (i in 0 ..< size) {
                    newState[i] = if (tableIds.contains(i)) {
                        oldState[i] + 1
                    } else {
                        oldState[i]
                    }
                }
                if (state.compareAndSet(oldState, newState)) {
                    break
                }
            }
        }
    }

    /**
     * A versioned state is replaced only by a strictly higher version, and an equal version keeps
     * the old state; a terminal state never changes.
     */
    fun updateState(newState: datastore.Result2<*>) {
        while (true) {
            val oldState = state.value as datastore.Result2<*>
            val nextState = when (oldState) {
                InitialState -> {
                    newState
                }
                is VersionedState -> {
                    if (newState.version > oldState.version) {
                        newState
                    } else {
                        oldState
                    }
                }
                is TerminalState -> {
                    oldState
                }
                is ReplaceableState -> {
                    newState
                }
            }
            if (state.compareAndSet(oldState, nextState)) {
                break
            }
        }
    }
}
