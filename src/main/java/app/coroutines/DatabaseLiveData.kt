/*
 * Exposes a database query as LiveData whose value is recomputed and posted on demand. Becoming
 * active adds the instance to the container's liveDataSet and launches computeAndPost in the
 * database's query scope, while becoming inactive only removes it from that set. On the first
 * computation a TableObserver built from the given table names is registered with the invalidation
 * tracker. The value comes from a QueryCallable or from a connection lambda, depending on which
 * secondary constructor built the instance, and the pending and computing flags let only one
 * compute loop run at a time.
 */
package app.coroutines

import androidx.lifecycle.LiveData
import app.db.DbConnection
import app.dbutil.call
import app.dispatch2.MultiRoleHandler
import app.query.QueryCallable
import app.sync.runBlockingTask
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class DatabaseLiveData<T>(
    private val database: AppDatabase,
    private val container: MultiRoleHandler,
    private val inTransaction: Boolean,
    tableNames: Array<out String>
) : LiveData<T>() {
    private val observer = LiveDataObserver(tableNames, this)
    /**
     * Starts true so that the first activation computes a value, and the loop clears it before
     * each computation.
     */
    private val pending = AtomicBoolean(true)
    /**
     * Held while the loop runs, so a second launch skips the work instead of computing in
     * parallel.
     */
    private val computing = AtomicBoolean(false)
    private val invalid = AtomicBoolean(false)
    private val coroutineContext: CoroutineContext

    private var kind = COMPUTE_VERSION
    /**
     * Holds a QueryCallable when kind is COMPUTE_VERSION and a Function1 on DbConnection
     * otherwise. The secondary constructors set it after the primary one has run.
     */
    private var callable: Any? = null

    private val scope: CoroutineContext
        get() = if (inTransaction) {
            database.transactionContext
        } else {
            database.coroutineScope.coroutineContext
        }

    init {
        // Without coroutine support, launch adds no elements of its own.
        coroutineContext = if (database.isCoroutineEnabled) scope else EmptyCoroutineContext
    }


    override fun onActive() {
        container.liveDataSet.add(this)
        database.queryScope().launch(coroutineContext) {
            computeAndPost()
        }
    }

    override fun onInactive() {
        container.liveDataSet.remove(this)
    }

    private suspend fun computeAndPost() {
        // Registers the table observer with the invalidation tracker only once.
        if (invalid.compareAndSet(false, true)) {
            val tracker = database.invalidationTracker
            val tableObserver = TableObserver(tracker, observer)
            val observerMap = tracker.observerMap
            val tables = tracker.tables
            val (resolvedNames, tableIds) = tables.resolve(tableObserver.tables)
            val tableObserverWrapper = TableObserverWrapper(tableObserver, tableIds, resolvedNames)
            val lock = tracker.lock
            lock.lock()
            // The check and the put run under the tracker lock. Because the key was absent, put
            // returns null, so existing is null only for a newly inserted observer.
            val existing = try {
                if (observerMap.containsKey(tableObserver))
                    observerMap.getValue(tableObserver)
                else
                    observerMap.put(tableObserver, tableObserverWrapper)
            } finally {
                lock.unlock()
            }
            // Triggers are synced outside the lock, and only when the observer is new and
            // onObserverAdded reports a change for its table ids.
            if (existing == null && tables.observedTables.onObserverAdded(tableIds)) {
                runBlockingTask {
                    tracker.syncTriggers()
                }
            }
        }

        var computed: Boolean
        do {
            computed = false
            if (computing.compareAndSet(false, true)) {
                try {
                    var value: T? = null
                    // Repeats if pending is set again during a computation, and only the last
                    // value is posted. For example, one set that arrives mid-computation causes
                    // two computations and one postValue.
                    while (pending.compareAndSet(true, false)) {
                        value = try {
                            computeValue()
                        } catch (e: Exception) {
                            throw RuntimeException("Exception while computing database live data.", e)
                        }
                        computed = true
                    }
                    if (computed) {
                        postValue(value)
                    }
                } finally {
                    computing.set(false)
                }
            }
        } while (computed && pending.get())
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun computeValue(): T? {
        return when (kind) {
            COMPUTE_VERSION -> {
                (callable as QueryCallable).call()
            }
            else -> {
                call(database, true, inTransaction, callable as Function1<DbConnection, T?>)
            }
        } as T?
    }

    /**
     * The callable form always passes inTransaction as true.
     */
    constructor(
        database: AppDatabase,
        container: MultiRoleHandler,
        tableNames: Array<out String>,
        callableFunction: QueryCallable
    ) : this(database, container, true, tableNames) {
        kind = COMPUTE_VERSION
        callable = callableFunction
    }

    constructor(
        database: AppDatabase,
        container: MultiRoleHandler,
        inTransaction: Boolean,
        tableNames: Array<out String>,
        lambdaFunction: Function1<DbConnection, T?>
    ) : this(database, container, inTransaction, tableNames) {
        kind = LAMBDA_VERSION
        callable = lambdaFunction
    }

    companion object {
        private const val COMPUTE_VERSION = 0
        private const val LAMBDA_VERSION = 1
    }
}
