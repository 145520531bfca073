/*
 * Resumes the worker's suspending doWork: each resume stores the result, sets label's sign bit and
 * calls doWork again with this continuation.
 */
package app.cache.impl

import com.lorlevex.news.cache.DeleteExpiredCacheWorker
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeleteExpiredContinuation(
    val worker: DeleteExpiredCacheWorker,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var label = 0
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return worker.doWork(this)
    }
}
