/*
 * Packs the arguments of one deferred call into four untyped slots and runs it when invoked, with
 * tag choosing the branch. Tags 0 and 1 hand the slots to static Braze helpers. Tag 2 comes from
 * the second constructor and restarts a banner view animation when its start or end value changed.
 */
package app.braze.bridge

import com.braze.Braze
import com.braze.models.outgoing.BrazeProperties
import db.queries.BannerViewState
import db.queries.BrazeSubscriberState
import db.queries.EventSink
import db.queries.PlatformConfig

class BrazeCallTask : () -> Any? {
    /**
     * Picks the invoke branch. The second constructor always sets 2.
     */
    @JvmField val tag: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(first: String?, braze: Braze, second: Any?, third: Any?, tag: Int) {
        // Only tags 0 and 1 suit the argument types stored here. Any other tag routes invoke to
        // the banner branch, whose casts do not fit these values.
        this.tag = tag
        this.first = first
        this.fourth = braze
        this.second = second
        this.third = third
    }

    constructor(first: Float?, second: BannerViewState, third: Float?, fourth: EventSink) {
        this.tag = 2
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun invoke(): Any? = when (tag) {
        0 -> Braze.S2((first as String?), (fourth as Braze), (second as String?), (third as String?))
        1 -> Braze.B0((first as String?), (fourth as Braze), (second as BrazeProperties?), (third as BrazeProperties?))
        else -> {
            val start = first as Float?
            val state = second as BannerViewState
            val end = third as Float?
            val sink = fourth as EventSink
            // Compared with equals(), not numerically
            if ((start as Any?) != state.start || (end as Any?) != state.end) {
                state.start = start
                state.end = end
                state.animation = BrazeSubscriberState(sink, PlatformConfig.DEFAULT, start, end, null)
                // The replacement animation is built from the fresh start and end values. These
                // flags then mark the state as pending, unfinished and dirty.
                state.signal.pending.setValue(true)
                state.finished = false
                state.dirty = true
            }
            Unit
        }
    }
}
