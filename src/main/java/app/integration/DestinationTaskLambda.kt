// Extends the standard library's internal coroutine base class.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.integration

import analytics.Analytics
import app.coroutines2.MappingCollector
import app.listeners.EventRepository
import app.repository.BookmarkRepository
import app.search.SearchResultsViewModel
import app.telemetry.AnalyticsEvent
import com.lorlevex.news.server.json.top.SimplePost
import datastore.FailureResult
import datastore.ProviderResult
import datastore.ResultProvider
import destinations.Destination
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

/**
 * One suspend lambda class that runs one of four bodies, chosen by mode. Mode 0 drains a
 * destination's event channel into its pipeline. Mode 1 collects the analytics settings flow. Mode
 * 2 saves a post as a bookmark. Any other mode fetches from a ResultProvider and pairs the outcome
 * with true.
 */
class DestinationTaskLambda : SuspendLambda, Function1<Continuation<Any?>, Any?> {

    /**
     * The resume point inside the current mode's body. 0 means not started. Each suspension stores
     * the point to continue from, and an unknown value throws.
     */
    @JvmField
    var label: Int = 0
    /**
     * Selects the body in both create and invokeSuspend. Any value other than 0, 1 or 2 takes the
     * ResultProvider body.
     */
    @JvmField
    val mode: Int
    /**
     * The body's main input: a Destination for modes 0 and 1, a SimplePost for mode 2, and a
     * ResultProvider otherwise.
     */
    @JvmField
    val target: Any?
    @JvmField
    var state: Any? = null

    /**
     * Used for modes 0 and 3, which need no second input. state starts null and is later used to
     * save the iterator or a caught failure across suspensions.
     */
    constructor(mode: Int, target: Any?, completion: Continuation<Any?>?) : super(1, completion) {
        this.mode = mode
        this.target = target
    }

    /**
     * Used for modes 1 and 2, where state carries the Analytics or SearchResultsViewModel that the
     * first step reads.
     */
    constructor(state: Any?, target: Any?, completion: Continuation<Any?>?, mode: Int) : super(1, completion) {
        this.mode = mode
        this.state = state
        this.target = target
    }

    /**
     * Builds a fresh instance for each call, so every run has its own label and state. The casts
     * fail at once if an input has the wrong type for the mode. The last branch drops state.
     */
    public override fun create(completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (mode) {
            0 -> DestinationTaskLambda(0, target as Destination, continuation)
            1 -> DestinationTaskLambda(state as Analytics, target as Destination, continuation, 1)
            2 -> DestinationTaskLambda(state as SearchResultsViewModel, target as SimplePost, continuation, 2)
            else -> DestinationTaskLambda(3, target as ResultProvider, continuation)
        } as Continuation<Unit>
    }

    /**
     * Starts a fresh copy from label 0 with a Unit result, so this instance is never advanced
     * itself.
     */
    override operator fun invoke(completion: Continuation<Any?>): Any? {
        return (create(completion) as DestinationTaskLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (mode) {
            0 -> {
                // Drains the queued events into the plugin pipeline.
                var destination: Destination = target as Destination
                val iterator: vo.b_2
                var hasNext: Any?
                if (label == 1) {
                    iterator = state as vo.b_2
                    hasNext = result.getOrThrow()
                } else {
                    if (label == 0) {
                        result.getOrThrow()
                        // On first entry, the destination's event channel is wrapped in a new
                        // vo.b_2 object.
                        iterator = vo.b_2(destination.eventChannel as vo.e_2)
                    } else if (label == 2) {
                        iterator = state as vo.b_2
                        result.getOrThrow()
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // Saved before the possible suspension, so a resumption finds the same
                    // iterator in state.
                    state = iterator
                    label = 1
                    hasNext = iterator.c(this)
                    if (hasNext === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Each pass hands one event to the pipeline and then calls c again. Either call
                // may suspend, and labels 2 and 1 mark where to resume.
                while (hasNext as Boolean) {
                    var item: AnalyticsEvent = iterator.d() as AnalyticsEvent
                    val eventRepository = destination.pipeline as EventRepository
                    state = iterator
                    label = 2
                    // The value fetchData returns is discarded; only whether it suspended matters.
                    if (eventRepository.fetchData(item, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    state = iterator
                    label = 1
                    hasNext = iterator.c(this)
                    if (hasNext === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            1 -> {
                // Collects the settings updates into an EventEmitCollector for the destination.
                if (label != 0) {
                    // Label 1 means collect has returned, so the body ends with Unit after any
                    // failure is rethrown.
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val settingsFlow = (state as Analytics).settingsFlow
                    val collector = EventEmitCollector(target as Destination)
                    label = 1
                    val mappingCollector = MappingCollector(collector, 7)
                    val counter = Ref.IntRef()
                    // The collector is wrapped before being passed to collect. The body finishes
                    // only when collect returns.
                    if (settingsFlow.collect(wo.y_2(counter, mappingCollector), this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                return Unit
            }
            2 -> {
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resumption, saveBookmark's delivered value becomes the lambda's result.
                    return result.getOrThrow()
                }
                result.getOrThrow()
                var bookmarkRepository: BookmarkRepository = (state as SearchResultsViewModel).bookmarkRepository
                var article: SimplePost = target as SimplePost
                val id = article.postId
                val title = article.title
                val link = article.link
                val imageUrl = article.thumbnail
                val summary = article.summary
                label = 1
                // Passes the post's fields in order, plus 0. Whatever saveBookmark returns is
                // returned directly, including COROUTINE_SUSPENDED.
                return bookmarkRepository.saveBookmark(id, title, link, imageUrl, summary, 0, this)
            }
            else -> {
                var resultProvider: ResultProvider = target as ResultProvider
                val providerResult: ProviderResult?
                if (label == 2) {
                    val failure = state as Throwable
                    val code = result.getOrThrow()
                    providerResult = FailureResult(failure, (code as Number).toInt())
                } else {
                    if (label == 0) {
                        result.getOrThrow()
                    } else if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    var failure: Throwable? = null
                    var loaded: ProviderResult? = null
                    // At label 0 this calls fetch with true. At label 1 it reads fetch's delivered
                    // result, where getOrThrow rethrows a failure so the same catch records it.
                    try {
                        val outcome: Any?
                        if (label == 0) {
                            label = 1
                            outcome = ResultProvider.fetch(resultProvider, true, this)
                            if (outcome === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } else {
                            outcome = result.getOrThrow()
                        }
                        loaded = outcome as ProviderResult?
                    } catch (e: Throwable) {
                        failure = e
                    }
                    if (failure == null) {
                        providerResult = loaded
                    } else {
                        // On failure, report it together with the provider's current status code.
                        val status = resultProvider.status()
                        state = failure
                        label = 2
                        val code = status.code(this)
                        if (code === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        providerResult = FailureResult(failure, (code as Number).toInt())
                    }
                }
                // Success and failure both end here. A null loaded result gives a null first
                // element.
                return providerResult to true
            }
        }
    }
}
