/*
 * Runs one of two suspend jobs chosen by kind. Kind 0 asks the view model's repository to reset or
 * change a password and hands the answer to resultLiveData. Kind 1 drains the channel held by an
 * a_2 until that channel closes. For each ordinary message it may first run a rollover on the
 * storage dispatcher, then writes the serialized event and bumps every CountFlushPolicy. It then
 * checks the flush policies in order, and if one fires or the message is a flush signal, it sends
 * an upload request and zeroes the counts.
 */
package app.signup

import app.coroutines.SuspendFunctionGroup
import app.session.CountFlushPolicy
import app.session.FlushPolicy
import app.session.StartupFlushPolicy
import com.lansano.otpublishers.headless.UI.TVUI.datautils.a_2
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import dk.Analytics
import app.coroutines2.QueueMessage
import app.coroutines2.QueueMessageType
import braze.files.StorageKey
import app.encoding.empty
import app.encoding.isAnalyticsActive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext
import log.Logger
import app.dispatch2.FlushPoliciesFacade

/**
 * kind picks the branch in invoke. For kind 1 the password fields are null or zero; for kind 0
 * queue is null. Each branch reads only its own fields, and the !! and casts rely on that pairing.
 */
class EventQueueSuspendLambda private constructor(
    private val kind: Int,
    private val viewModel: Any?,
    private val mode: Int,
    private val password: String?,
    private val confirmPassword: String?,
    private val queue: Any?) : suspend (CoroutineScope) -> Unit {

    constructor(account: a_2) : this(1, null, 0, null, null, account)

    /**
     * Kind 0: count becomes mode, so any nonzero count, such as 1, selects resetPassword and 0
     * selects changePassword.
     */
    constructor(accountManager: EventQueueViewModel, count: Int, password: String, confirmPassword: String) : this(
        0,
        accountManager,
        count,
        password,
        confirmPassword,
        null
    )

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                viewModel as EventQueueViewModel
                val res = if (mode != 0) {
                    viewModel.repository.resetPassword(password!!, confirmPassword!!)
                } else {
                    viewModel.repository.changePassword(password!!, confirmPassword!!)
                }
                // The repository answer is passed to resultLiveData through i without being
                // checked here.
                viewModel.resultLiveData.i(res)
            }
            else -> {
                val eventQueue = queue as a_2
                val flushPoliciesFacade = eventQueue.d as FlushPoliciesFacade
                val analytics = eventQueue.c as Analytics
                // Consumes queued messages until the channel is closed
                for (message in eventQueue.f as Channel<QueueMessage>) {
                    // Flush signals skip the storage step but still reach the flush decision
                    // below, where they force a flush.
                    val isFlushSignal = message.type == QueueMessageType.FLUSH_SIGNAL
                    if (!isFlushSignal) {
                        // A message without an event falls back to String.empty() for this
                        // comparison against b, so it can also enter the rollover branch.
                        val anonymousId = message.event?.anonymousId ?: String.empty()
                        if (anonymousId != eventQueue.b) {
                            analytics.configuration.logger.debug("EventQueue: AnonymousId changed, triggering file rollover")
                            // withContext suspends until SuspendFunctionGroup finishes on the
                            // storage dispatcher, so the rollover completes before this event is
                            // written. It sits outside the try, so an exception here ends the
                            // loop.
                            withContext(
                                analytics.configuration.storageDispatcher,
                                SuspendFunctionGroup(eventQueue, anonymousId, null, 17) as suspend CoroutineScope.() -> Any?
                            )
                        }
                        try {
                            val event = message.event
                            if (event != null) {
                                // Only serialization, the write and the count bump are guarded. If
                                // a_2.g or write throws, the error is logged, the counts stay
                                // unchanged and the next message is taken.
                                val payload = a_2.g(event)
                                analytics.configuration.logger.verbose("EventQueue: Storing event (messageId=" + event.messageId + "): " + payload)
                                analytics.configuration.storage.write(StorageKey.EVENT, payload)
                                // Counts rise only after a successful write, so they track events
                                // actually stored.
                                for (policy in flushPoliciesFacade.flushPolicies as List<FlushPolicy>) {
                                    if (policy is CountFlushPolicy) {
                                        policy.count++
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            analytics.configuration.logger.error(
                                "EventQueue: Error adding payload (messageId=" + message.event?.messageId + "): " + message,
                                e
                            )
                        }
                    }
                    // Stops at the first policy that asks for a flush
                    val shouldFlush = isFlushSignal || (flushPoliciesFacade.flushPolicies as List<FlushPolicy>).any { policy ->
                        val triggered = when (policy) {
                            is CountFlushPolicy -> policy.count >= 30
                            is StartupFlushPolicy -> if (policy.hasFlushed) {
                                false
                            } else {
                                // A startup policy fires once, on the first scan that reaches it.
                                // Because any stops at the first true result and a flush signal
                                // skips the scan entirely, a StartupFlushPolicy listed after a
                                // policy that fires stays unmarked until a later scan.
                                policy.hasFlushed = true
                                true
                            }
                            else -> false
                        }
                        if (triggered) {
                            (flushPoliciesFacade.logger as Logger).verbose(
                                "FlushPoliciesFacade: Flush triggered by " + policy::class.simpleName
                            )
                        }
                        triggered
                    }
                    // Example: the 30th stored event makes a count of 30, which meets the
                    // threshold. With analytics active, the upload request goes out and counts
                    // drop to 0. Otherwise nothing is reset, and every following message triggers
                    // again.
                    if (shouldFlush && analytics.isAnalyticsActive()) {
                        ((eventQueue.e as d_2).c as SendChannel<String>).trySend("#!upload")
                        analytics.configuration.logger.debug("EventQueue: Flush signal sent to upload channel")
                        // Counts are zeroed whether or not trySend accepted the upload request,
                        // since its result is not checked.
                        for (policy in flushPoliciesFacade.flushPolicies as List<FlushPolicy>) {
                            if (policy is CountFlushPolicy) {
                                policy.count = 0
                            }
                        }
                    }
                }
            }
        }
    }
}
