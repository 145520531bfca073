/*
 * Feeds events from IEventSubscriber into a y_2 instance; the selector chooses which y_2.a
 * overload, and so which event class, this subscriber handles.
 */
package app.dispatch5;

import com.braze.events.IEventSubscriber;
import com.braze.events.internal.a0_2;
import com.braze.events.internal.b0_2;
import com.braze.events.internal.h_2;
import com.braze.events.internal.o_2;
import com.braze.managers.y_2;

public final class SdkEventSubscriber implements IEventSubscriber {
    public final int selector;
    public final y_2 sdk;

    public SdkEventSubscriber(y_2 sdk, int selector) {
        this.selector = selector;
        this.sdk = sdk;
    }

    @Override
    public final void trigger(Object event) {
        // Selector 3 and any unlisted value expect an h_2 event; an event of another type throws
        // ClassCastException.
        switch (selector) {
            case 0: y_2.a(sdk, (a0_2) event); return;
            case 1: y_2.a(sdk, (b0_2) event); return;
            case 2: y_2.a(sdk, (o_2) event); return;
            default: y_2.a(sdk, (h_2) event); return;
        }
    }
}
