/*
 * Runs each task by posting it to a Handler; the one-argument constructor uses a Handler on the
 * main looper. Kinds 0 and 4 throw RejectedExecutionException when post returns false. Any other
 * kind ignores that result, so the task is silently dropped.
 */
package app.sort

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

class HandlerExecutor(val handler: Handler, val kind: Int) : Executor {
    constructor(kind: Int) : this(Handler(Looper.getMainLooper()), kind)

    override fun execute(runnable: Runnable) {
        when (kind) {
            0 -> {
                if (!handler.post(runnable)) throw RejectedExecutionException("$handler is shutting down")
            }

            4 -> {
                if (!handler.post(runnable)) throw RejectedExecutionException("$handler is shutting down")
            }

            else -> handler.post(runnable)
        }
    }
}
