package app.bridge2

import results.ResultSink

/**
 * Multi-purpose callback; [kind] selects what [target] holds and which of the callbacks apply.
 */
class TaggedDelegate : ResultSink {
    val kind: Int
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /** The deferral request's outcome (kind 24) reaches the view model through [postRefreshSignal]. */
    override fun emit(index: Int, value: Any?) = postRefreshSignal(index, value)

    fun postRefreshSignal(index: Int, value: Any?) {
        // A null value counts as false.
        val flag = value as Boolean?
        (target as app.billing.SubscriptionViewModel).refreshSignal.postValue(flag ?: false)
    }
}
