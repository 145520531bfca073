package t0

import kotlin.coroutines.Continuation

/**
 * A waiter for the next frame: the callback to run with the frame time and the continuation that
 * receives its result (DatabaseQuery kind 4 resumes it).
 */
class ContinuationHolder(@JvmField var block: ((Long) -> Any?)?, @JvmField var continuation: Continuation<Any?>?)
