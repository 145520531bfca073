/*
 * Adapts an a0_2 instance to IEventSubscriber and routes each triggered event to one a0_2.a
 * overload.
 */
package app.dispatch5;

import com.braze.events.IEventSubscriber;
import com.braze.events.internal.d_2;
import com.braze.events.internal.j_2;
import com.braze.events.internal.k;
import com.braze.events.internal.q_2;
import com.braze.events.internal.r_2;
import com.braze.managers.a0_2;

public final class ManagerEventSubscriber implements IEventSubscriber {
    public final int selector;
    public final a0_2 manager;

    public ManagerEventSubscriber(a0_2 manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final void trigger(Object event) {
        // The selector must match the event type the subscriber was registered for; for example,
        // selector 1 receiving anything but a q_2 throws ClassCastException before a0_2.a runs.
        switch (selector) {
            case 0: a0_2.a(manager, (r_2) event); return;
            case 1: a0_2.a(manager, (q_2) event); return;
            case 2: a0_2.a(manager, (k) event); return;
            case 3: a0_2.a(manager, (j_2) event); return;
            default: a0_2.a(manager, (d_2) event); return;
        }
    }
}
