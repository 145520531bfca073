// Extends the standard library's internal coroutine base class.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package app.integration

import app.telemetry.AnalyticsEvent
import kotlin.coroutines.jvm.internal.ContinuationImpl
import serialization.BrazePlugin

/** Continuation of [BrazePlugin.fetchData]; re-enters it with the delivered result. */
class BrazeSuspendContinuation(@JvmField val brazePlugin: BrazePlugin, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    @JvmField
    var cachedPlugin: BrazePlugin? = null
    @JvmField
    var currentItem: AnalyticsEvent? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var stateLabel: Int = 0

    /**
     * Stores the delivered value and sets the sign bit of stateLabel, then calls fetchData with a
     * null event and this frame. fetchData can use that bit to recognise a resumption rather than
     * a fresh call. The return value passes straight back, including COROUTINE_SUSPENDED.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.stateLabel = this.stateLabel or Int.MIN_VALUE
        return brazePlugin.fetchData(null, this);
    }
}
