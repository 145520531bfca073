/*
 * Relays a fired Braze event to one of two static Braze helpers, passing along the stored
 * callback, both refs and the Braze instance. Tag 0 expects a BannersUpdatedEvent and any other
 * tag a b_2 event, so a mismatched event fails its cast.
 */
package app.braze.bridge

import com.braze.Braze
import com.braze.events.BannersUpdatedEvent
import com.braze.events.IFireOnceEventSubscriber
import com.braze.events.IValueCallback
import com.braze.events.internal.b_2
import kotlin.jvm.internal.Ref

class BrazeEventSubscriber(
    @JvmField val callback: IValueCallback<*>,
    @JvmField val firstRef: Ref.ObjectRef<*>,
    @JvmField val secondRef: Ref.ObjectRef<*>,
    @JvmField val braze: Braze,
    @JvmField val tag: Int) : IFireOnceEventSubscriber<Any?> {

    override fun trigger(event: Any?) {
        when (tag) {
            0 -> Braze.c((callback), (firstRef), (secondRef), (braze), (event as BannersUpdatedEvent))
            else -> Braze.X1((callback), (firstRef), (secondRef), (braze), (event as b_2))
        }
    }
}
