/*
 * Runs submitted commands one at a time on a delegate executor. Each command is queued inside a
 * wrapper, and the next wrapper is passed to the delegate only when nothing is active. Mode 2
 * requires a WorkExecutor delegate.
 */
package app.coroutines

import app.tasks2.TaskRunner
import executors.WorkExecutor
import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor(
    val delegate: Executor,
    val mode : Int
) : Executor {

    constructor(delegate: WorkExecutor) : this(delegate, 2)

    /**
     * Non-null while a dispatched wrapper has not yet called scheduleNext; null lets execute start
     * dispatching.
     */
    var active: Runnable? = null

    @JvmField
    val lock = Any()

    val queue = ArrayDeque<Any>()

    /**
     * Pops the next wrapper into active, or sets active to null when the queue is empty, which
     * ends the chain.
     */
    fun scheduleNext() {
        if (mode == 0) {
            synchronized(lock) {
                active = queue.poll() as Runnable?
                active?.let {
                    delegate.execute(it)
                }
            }
        } else if (mode == 1) {
            synchronized(lock) {
                active = queue.poll() as Runnable?
                active?.let {
                    delegate.execute(it)
                }
            }
        } else {
            synchronized(lock) {
                active = queue.poll() as Runnable?
                active?.let {
                    (delegate as WorkExecutor).execute(it)
                }
            }
        }
    }

    /**
     * In modes 0 and 2 the wrapper runs the command and then calls scheduleNext in a finally
     * block, so a throwing command still releases the next one.
     */
    override fun execute(command: Runnable) {
        if (mode == 0) {
            synchronized(lock) {
                queue.offer(
                    TaskRunnable(
                        kind = 0,
                        target = command,
                        argument = this
                    )
                )

                if (active == null) scheduleNext()
            }
        } else if (mode == 1) {
            synchronized(lock) {
                queue.add(TaskRunner(11, this, command, false))

                if (active == null) scheduleNext()
            }
        } else {
            synchronized(lock) {
                queue.add(TaskRunnable(28, this, command))

                if (active == null) scheduleNext()
            }
        }
    }

}
