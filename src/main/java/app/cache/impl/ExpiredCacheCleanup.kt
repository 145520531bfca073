/*
 * Runs a one-shot cleanup as a hand-built suspend lambda over a JsonCache. invoke makes a fresh
 * copy bound to the caller's continuation and starts it. invokeSuspend is a two-state machine:
 * state 0 computes a cutoff and runs a CutoffStatement on the dao's database, and state 1, reached
 * on resume, only rethrows a failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.cache.impl

import app.db.queries2.DatabaseQuery as CutoffStatement
import androidx.room.util.performSuspending
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope as TaskScope
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Deletes cache entries older than three hours.
 */
class ExpiredCacheCleanup(val cache: JsonCache, continuation: Continuation<Any?>?) :
    SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    var state = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        return ExpiredCacheCleanup(cache, completion as Continuation<Any?>)
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as TaskScope, p2 as Continuation<*>) as ExpiredCacheCleanup).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (state != 0) {
            if (state != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val dao = cache.dao
            // Three hours is 10,800,000 ms, so a current time of 20,000,000 gives a cutoff of
            // 9,200,000.
            val cutoff = System.currentTimeMillis() - 3.hours.inWholeMilliseconds
            // Set before the statement starts so that a later resume enters the state 1 branch.
            state = 1
            val outcome = suspend { performSuspending(dao.db, false, true, CutoffStatement(cutoff, 3)) }.startCoroutineUninterceptedOrReturn(this)
            // Any outcome other than COROUTINE_SUSPENDED becomes Unit, so only a real suspension
            // returns early.
            if ((if (outcome !== COROUTINE_SUSPENDED) Unit else outcome) === suspended) return suspended
        }
        return Unit
    }
}
