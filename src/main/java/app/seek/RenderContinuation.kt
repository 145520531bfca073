// The stdlib coroutine base classes are internal to the Kotlin library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.seek

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class RenderContinuation(
    val owner: ArticleStateCollector,
    impl: ContinuationImpl
) : ContinuationImpl(impl) {

    var session: Dispatcher2? = null
    var zoom: Ref.FloatRef? = null
    var amount: Float = 0.0f
    var result: Any? = null
    var stateBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this call as a resumption
        this.stateBits = this.stateBits or Int.MIN_VALUE
        // Re-enters collectState with empty arguments, because the saved fields and stateBits
        // carry the real state across the suspension.
        return ArticleStateCollector.collectState(this.owner, null, null, 0.0f, 0.0f, this)
    }
}
