/*
 * Coroutine that runs inside a caller's continuation and hands its final state back to that
 * delegate, reporting itself as scoped. afterCompletion resumes the intercepted delegate through
 * resumeCancellable, while afterResume calls the delegate's resumeWith directly.
 */
package zalvira

import coroutines.BaseCoroutine
import coroutines.toResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

open class ScopedContinuation(val delegate: Continuation<Any?>,
                              context: CoroutineContext)
    : BaseCoroutine<Any?>(context, true), CoroutineStackFrame {
    final override fun isScopedCoroutine(): Boolean {
        return true
    }

    final override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    final override val stackTraceElement: StackTraceElement?
        get() = null

    open fun completionHook() {}

    override fun afterCompletion(state: Any?) {
        resumeCancellable(toResult(state), delegate.intercepted())
    }

    override fun afterResume(state: Any?) {
        delegate.resumeWith(toResult(state))
    }

}
