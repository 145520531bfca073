/*
 * Runs one rule sync for the settings fragment as a suspendable two-argument lambda and signals
 * onComplete when it finishes. invoke builds a fresh copy bound to the given continuation through
 * create and starts it. invokeSuspend is a two-state machine: label 0 calls syncRule, and label 1
 * resumes after it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.homesettings

import app.model.ArticleState
import app.pipa.state.PipaRuleListener
import app.pipa.state.PipaState
import com.lorlevex.news.pipa.json.RuleResponse
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class PipaSyncSuspendLambda(
    val fragment: HomeSettingsFragment,
    val listener: PipaState.GeoLocation,
    val response: RuleResponse,
    val account: ArticleState,
    val items: ArrayList<Any?>,
    val onComplete: PipaRuleListener,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    /**
     * 0 before syncRule starts and 1 after it; any other value on resume throws.
     */
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return PipaSyncSuspendLambda(
            fragment,
            listener,
            response,
            account,
            items,
            onComplete,
            completion as Continuation<Any?>
        )
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val current = create(p1, p2 as Continuation<*>)
        return (current as PipaSyncSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // A failed syncRule rethrows here, so notifyDone is skipped on failure.
            result.getOrThrow()
        } else {
            result.getOrThrow()

            val pipaViewModel = fragment.pipaViewModel
            val accountManager = fragment.accountManager

            // Set before the call so that, when syncRule suspends and later resumes this object,
            // control takes the label 1 path instead of calling syncRule again.
            label = 1
            val syncResult = pipaViewModel.syncRule(
                listener,
                response,
                account,
                accountManager,
                0L,
                "",
                items,
                this
            )
            if (syncResult === coroutineSuspended) {
                return coroutineSuspended
            }
        }

        // Reached either right after a syncRule that did not suspend or on the resume path.
        onComplete.notifyDone()
        return Unit
    }
}
