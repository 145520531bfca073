// Extends the standard library's internal coroutine base class.
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "EXPOSED_SUPER_CLASS",
    "EXPOSED_PROPERTY_TYPE",
    "UNCHECKED_CAST"
)

package app.integration

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import to.c0_2

/** Runs a suspend block without parameters as a block taking a coroutine scope. */
class SuspendFunctionWrapper(
    @JvmField val mode: Int,
    completion: Continuation<Any?>?,
    function: Function1<Any?, Any?>
) :
    SuspendLambda(2, completion), Function2<c0_2, Continuation<Any?>, Any?> {

    /**
     * 0 before the block runs and 1 after it has been invoked; any other value throws.
     */
    @JvmField
    var label: Int = 0
    @JvmField
    val block: SuspendLambda = function as SuspendLambda

    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The scope value is ignored; only mode and block carry into the new instance.
        return SuspendFunctionWrapper(mode, completion as Continuation<Any?>, block as Function1<Any?, Any?>)
            as Continuation<Unit>
    }

    override operator fun invoke(scope: c0_2, completion: Continuation<Any?>): Any? {
        // Starts a fresh copy from label 0, passing the scope only to create.
        return (create(scope, completion) as SuspendFunctionWrapper).invokeSuspend(Result.success(Unit))
    }

    /**
     * The block receives this wrapper as its continuation. If the block suspends, its completion
     * resumes the wrapper at label 1, which rethrows any failure and returns Unit. The block's own
     * result is discarded.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            label = 1
            if ((block as Function1<Any?, Any?>).invoke(this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }
}
