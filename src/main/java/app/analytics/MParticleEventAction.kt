package app.analytics

import com.mparticle.MPEvent
import com.mparticle.MParticle

/**
 * Wraps one built event as a function of the MParticle instance. The type picks the logging call.
 */
class MParticleEventAction(val event: MPEvent, val type: Int) : Function1<MParticle, Unit> {
        override fun invoke(p1: MParticle) {
            // type 2 logs the event as a screen view, every other type as a plain event
            when (type) {
                0 -> p1.logEvent(event)
                1 -> p1.logEvent(event)
                2 -> p1.logScreen(event)
                else -> p1.logEvent(event)
            }
        }
    }
