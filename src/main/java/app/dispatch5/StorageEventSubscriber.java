/*
 * Connects an s0_2 instance to IEventSubscriber: trigger() casts each event to q_2 for selector 0,
 * or to t_2 for any other selector, and passes it to the matching s0_2.a overload.
 */
package app.dispatch5;

import com.braze.events.IEventSubscriber;
import com.braze.events.internal.q_2;
import com.braze.events.internal.t_2;
import com.braze.managers.s0_2;

public final class StorageEventSubscriber implements IEventSubscriber {
    public final int selector;
    public final s0_2 storage;

    public StorageEventSubscriber(s0_2 storage, int selector) {
        this.selector = selector;
        this.storage = storage;
    }

    @Override
    public final void trigger(Object event) {
        switch (selector) {
            case 0: s0_2.a(storage, (q_2) event); return;
            default: s0_2.a(storage, (t_2) event); return;
        }
    }
}
