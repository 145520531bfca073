@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.billing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

// Several suspend lambdas share this class; caseId selects which body runs.
class ResumableLambda : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Suspension point to continue from. It is always set before the suspending call, because a
     * call that suspends later re-enters invokeSuspend, and this value picks the branch.
     */
    @JvmField
    var state: Int = 0

    @JvmField
    val caseId: Int

    @JvmField
    val argument: Any?

    @JvmField
    var captured: Any? = null

    /**
     * Used where captured starts null and is filled later, either by create from the receiver or
     * by the body itself, as cases 7, 9 and 14 do.
     */
    constructor(caseId: Int, argument: Any?, continuation: Continuation<Any?>?) : super(2, continuation) {
        this.caseId = caseId
        this.argument = argument
    }

    /**
     * Used where captured is fixed when the instance is built and create copies it unchanged.
     */
    constructor(captured: Any?, argument: Any?, continuation: Continuation<Any?>?, caseId: Int) : super(2, continuation) {
        this.caseId = caseId
        this.captured = captured
        this.argument = argument
    }

    /**
     * Builds a fresh instance for every start, so two runs never share state or captured. For
     * cases 3, 6, 12, 17, 18 and 20 the receiver value becomes captured. Other cases copy captured
     * from this instance. The other cases are in ResumableLambdaLibraryCopies.kt and ResumableLambdaOtherVersions.kt.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (caseId) {
            20 -> {
                val lambda = ResumableLambda(20, argument as FlowCollector<*>, continuation)
                lambda.captured = value
                return lambda
            }
            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }

    /**
     * The receiver is cast to the type its case expects, so a wrong receiver fails with
     * ClassCastException before the body runs. The body always starts at state 0 with
     * Result.success(Unit).
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            20 -> return (create(p1, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
            else -> return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ResumableLambda).invokeSuspend(Result.success(Unit))
        }
    }

    // Runs a suspending call with this lambda as its continuation; returns its value or COROUTINE_SUSPENDED.
    private fun callSuspend(block: suspend () -> Any?): Any? = block.startCoroutineUninterceptedOrReturn(this)

    /**
     * Entry point for both the first run and every resumption. State 0 means not started, and 1 or
     * 2 marks the suspension point to continue from. Any other value throws. A Result.failure
     * passed on resume is rethrown by getOrThrow in that state's branch.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseId) {
            20 -> {
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        // The receiver value handed to create is the value emitted to the
                        // collector.
                        val value = captured
                        val collector = argument as FlowCollector<Any?>
                        state = 1
                        if (callSuspend { collector.emit(value) } === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }
}
