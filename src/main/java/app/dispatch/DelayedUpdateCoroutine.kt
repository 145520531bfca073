package app.dispatch

import app.home.OnboardingViewModel
import app.home.ResultCallback2
import app.home.ResultCallbackLambda
import app.repository.FetchPostDetails
import com.lorlevex.news.server.Result

/**
 * A coroutine body whose work is selected by [kind]:
 *
 * - 0: optionally waits first, then emits a start event built from [delayMillis]
 *   to the [target] source and stores it on the [owner].
 * - 1: waits for the [owner] job to finish, then emits a start event and its
 *   success event to the [target] source.
 * - otherwise: fetches a [Result] for [delayMillis] on the IO dispatcher and
 *   hands it to the [target] callback on the main dispatcher.
 */
class DelayedUpdateCoroutine(
    private val owner: Any?,
    private val delayMillis: Long,
    private val target: Any?,
    private val kind: Int
) : suspend (to.c0_2) -> Unit {

    override suspend fun invoke(scope: to.c0_2) {
        when(kind) {
            0 -> {
                val worker = owner as b0.i_2
                val collector = target as d0.i_2
                // the owner decides whether the start event is delayed
                if (worker.N0()) {
                    to.n0_2.b(b0.f0_2.a)
                }
                val startEvent = d0.k(delayMillis)
                collector.a(startEvent)
                // The event is kept on the worker so TimedRetryCoroutine can later finish this
                // same event or drop it.
                worker.A = startEvent
            }
            1 -> {
                val collector = target as d0.i_2
                val flow = owner as to.n1_2
                // Both events go out only after flow.m() returns. The start comes first, then the
                // success event built from it.
                flow.m()
                val startEvent = d0.k(delayMillis)
                collector.a(startEvent)
                collector.a(d0.l(startEvent))
            }
            else -> {
                val delayFlow = owner as OnboardingViewModel
                // delayMillis is passed to FetchPostDetails as its second argument. The callback
                // runs only after this call returns its Result.
                val result = to.g0_2.t(ap.d_2.b, FetchPostDetails(delayFlow.newsRepository, delayMillis, null)) as Result
                val onNext = target as ResultCallback2
                to.g0_2.t(yo.o_2.a, ResultCallbackLambda(result, onNext, null))
            }
        }
    }
}
