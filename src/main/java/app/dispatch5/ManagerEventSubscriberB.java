/*
 * Routes events delivered through IEventSubscriber to an m_2 instance; the selector picks which of
 * three m_2.a overloads, and so which event type, applies.
 */
package app.dispatch5;

import com.braze.events.IEventSubscriber;
import com.braze.events.internal.s_2;
import com.braze.events.internal.u_2;
import com.braze.events.internal.v_2;
import com.braze.managers.m_2;

public final class ManagerEventSubscriberB implements IEventSubscriber {
    public final int selector;
    public final m_2 manager;

    public ManagerEventSubscriberB(m_2 manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final void trigger(Object event) {
        // Selector 2 and any unlisted value expect a v_2 event.
        switch (selector) {
            case 0: m_2.a(manager, (s_2) event); return;
            case 1: m_2.a(manager, (u_2) event); return;
            default: m_2.a(manager, (v_2) event); return;
        }
    }
}
