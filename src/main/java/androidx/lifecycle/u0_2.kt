/*
 * Defines one suspend function type whose invoke picks a body by an integer variant that is fixed
 * at construction. Each constructor stores its arguments in four generic slots (leading, body,
 * operand, captured), and the matching branch casts them back in the same order. The bodies cover
 * a mutex-guarded block, lifecycle-bound work on the main dispatcher, a consent task on IO, a
 * channel-driven upload flush, an account request, a scroll-capture rect, sharing-command handling
 * and a swipe animation. Branch 7 creates a branch-6 instance to handle the commands of a sharing
 * strategy.
 */
package androidx.lifecycle

import app.account.AccountManagementViewModel
import android.graphics.Rect
import android.view.ScrollCaptureSession
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.toAndroidRect
import androidx.compose.ui.unit.IntRect
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import events.EventUploadManager
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import lambdas.AuthenticatedConsentTask
import swipe.SwipeAnimationSpec
import swipe.SwipeState
import tasks.BatchRolloverTask

/**
 * Suspend body shared by several call sites; [variant] selects which body runs
 * and the four captured slots hold that body's arguments.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class u0_2 private constructor(
    private val variant: Int,
    private val leading: Any?,
    private val body: Any?,
    private val operand: Any?,
    private val captured: Any?,
) : suspend (Any?) -> Any? {

    /**
     * The block goes to body, the lifecycle to operand and the target state to captured, and
     * branch 1 reads them back in that layout.
     */
    constructor(lifecycle: Lifecycle, state: Lifecycle.State, block: Function2<*, *, *>, continuation: Continuation<*>?) :
        this(1, null, block, lifecycle, state)

    /**
     * Keeps the block in operand and the lock in captured; RepeatOnLifecycleObserver builds one of
     * these on every start event.
     */
    constructor(mutex: Mutex, block: Function2<*, *, *>, continuation: Continuation<*>?) :
        this(0, null, null, block, mutex)

    constructor(uploader: com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2, continuation: Continuation<*>?) :
        this(3, null, null, null, uploader)

    constructor(viewModel: AccountManagementViewModel, first: String, second: String, continuation: Continuation<*>?) :
        this(4, null, viewModel, first, second)

    /**
     * Takes the variant explicitly and is the only constructor that can produce variant 5 or the
     * fallback swipe branch, because no other constructor passes those numbers.
     */
    constructor(
        leading: Any?,
        body: Any?,
        operand: Any?,
        captured: Any?,
        continuation: Continuation<*>?,
        variant: Int,
    ) : this(variant, leading, body, operand, captured)

    /**
     * initialValue is what a reset command writes back into the shared flow in branch 6.
     */
    constructor(upstream: Flow<*>, shared: MutableSharedFlow<*>, initialValue: Any?, continuation: Continuation<*>?) :
        this(6, null, upstream, shared, initialValue)

    constructor(
        started: SharingStarted,
        upstream: Flow<*>,
        shared: MutableSharedFlow<*>,
        initialValue: Any?,
        continuation: Continuation<*>?,
    ) : this(7, started, upstream, shared, initialValue)

    /**
     * Order changes here: the handler goes to leading and the SDK to captured, which matches the
     * casts in branch 2.
     */
    constructor(
        sdk: OTPublishersHeadlessSDK,
        handler: com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2,
        first: String,
        second: String,
        continuation: Continuation<*>?,
    ) : this(2, handler, first, second, sdk)

    override suspend fun invoke(receiver: Any?): Any? {
        return when (variant) {
            0 -> {
                val mutex = captured as Mutex
                val block = operand as suspend CoroutineScope.() -> Unit
                // The lock stays held for the whole block, and coroutineScope keeps it held until
                // every child the block launches has finished, so a second run starts only after
                // the first has fully ended.
                mutex.withLock {
                    coroutineScope { block() }
                }
                Unit
            }
            1 -> {
                val scope = receiver as CoroutineScope
                // Uses the immediate main dispatcher, which skips a redispatch when the caller is
                // already on main, and passes the receiver scope to the inner body together with
                // the lifecycle, state and block.
                withContext(
                    Dispatchers.Main.immediate,
                    w0_2(operand as Lifecycle, captured as Lifecycle.State, scope, body as Function2<*, *, *>, null)
                        as suspend CoroutineScope.() -> Any?
                )
                Unit
            }
            2 -> {
                val handler = leading as com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2
                val first = body as String
                val second = operand as String
                val sdk = captured as OTPublishersHeadlessSDK
                // The result of the IO task becomes the result of invoke; every other branch
                // returns Unit.
                withContext(
                    Dispatchers.IO,
                    AuthenticatedConsentTask(sdk, handler, first, second, null) as suspend CoroutineScope.() -> Any?
                )
            }
            // Each string received on the uploader's channel triggers one flush, and the string
            // itself is ignored. consumeEach cancels the channel when the loop ends or throws.
            3 -> {
                val uploader = captured as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
                (uploader.c as ReceiveChannel<String>).consumeEach { _ ->
                    (uploader.a as EventUploadManager).environment.logger.info("EventUpload: Performing flush")
                    val manager = uploader.a as EventUploadManager
                    manager.environment.logger.debug("EventUpload: Preparing for upload \u2014 rolling over current batch file")
                    // The rollover runs on the manager's own dispatcher and must finish before d
                    // is called on the uploader in the next step.
                    withContext(
                        manager.environment.dispatcher,
                        BatchRolloverTask(7, uploader, null) as suspend CoroutineScope.() -> Any?
                    )
                    com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2.d(uploader)
                }
                Unit
            }
            4 -> {
                val viewModel = body as AccountManagementViewModel
                val liveData = viewModel.responseLiveData
                // The request suspends here, and its result is passed to the live data only after
                // it returns.
                val result = viewModel.repository.request(operand as String, captured as String)
                liveData.i(result)
                Unit
            }
            5 -> {
                val callback = leading as o2.d_2
                val session = body as ScrollCaptureSession
                val rect = operand as Rect
                // The platform Rect is copied edge for edge into an IntRect, so (0, 10, 100, 200)
                // stays (0, 10, 100, 200). The returned area goes back to the consumer as a
                // platform Rect.
                val area = o2.d_2.a(callback, session, IntRect(rect.left, rect.top, rect.right, rect.bottom)) as IntRect
                (captured as Consumer<Rect>).accept(area.toAndroidRect())
                Unit
            }
            6 -> {
                val shared = operand as MutableSharedFlow<Any?>
                // START collects upstream into the shared flow until it is cancelled, and
                // collectLatest in branch 7 cancels it when a new command arrives. STOP needs no
                // work here because that cancellation has already stopped the collect.
                when (receiver as SharingCommand) {
                    SharingCommand.START -> (body as Flow<Any?>).collect(shared)
                    SharingCommand.STOP -> {}
                    SharingCommand.STOP_AND_RESET_REPLAY_CACHE ->
                        if (captured === wo.m_2.b) {
                            shared.resetReplayCache()
                        } else {
                            shared.tryEmit(captured)
                        }
                }
                Unit
            }
            7 -> {
                val upstream = body as Flow<Any?>
                val shared = operand as MutableSharedFlow<Any?>
                val started = leading as SharingStarted
                // Eagerly starts collecting at once, whatever the subscriber count.
                if (started === SharingStarted.Eagerly) {
                    upstream.collect(shared)
                    return Unit
                }
                // Any other strategy is driven by its command flow over the subscriber count.
                // distinctUntilChanged drops repeated commands, so a second START in a row does
                // not restart the collection.
                if (started !== SharingStarted.Lazily) {
                    started.command(shared.subscriptionCount)
                        .distinctUntilChanged()
                        .collectLatest(u0_2(upstream, shared, captured, null) as suspend (SharingCommand) -> Unit)
                    return Unit
                }
                // Lazily: wait for the first subscriber before collecting upstream
                shared.subscriptionCount.first { it > 0 }
                // Once started, this collection keeps running even if every subscriber later
                // leaves.
                upstream.collect(shared)
                Unit
            }
            else -> {
                val state = body as SwipeState
                // When the target already equals the current value, the branch returns early: no
                // animation runs and the callback is not called.
                if (leading == state.valueState.value) {
                    return Unit
                }
                // The animation spec is read from its State at call time, so the latest spec is
                // used. After the animation, the callback is called with currentValue only if it
                // is set.
                state.animateTo(leading, (operand as State<SwipeAnimationSpec>).value)
                (captured as State<((Any?) -> Unit)?>).value?.invoke(state.currentValue)
                Unit
            }
        }
    }
}
