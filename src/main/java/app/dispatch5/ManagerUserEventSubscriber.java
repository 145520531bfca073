/*
 * Delivers events to an h_2 instance through IEventSubscriber, with one h_2.a overload per
 * selector, including BrazeUserChangeEvent at selector 3.
 */
package app.dispatch5;

import com.braze.events.BrazeUserChangeEvent;
import com.braze.events.IEventSubscriber;
import com.braze.events.internal.b_2;
import com.braze.events.internal.c_2;
import com.braze.events.internal.d_2;
import com.braze.events.internal.q_2;
import com.braze.managers.h_2;

public final class ManagerUserEventSubscriber implements IEventSubscriber {
    public final int selector;
    public final h_2 manager;

    public ManagerUserEventSubscriber(h_2 manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final void trigger(Object event) {
        // Each branch casts before calling, so an event of a type other than the one the selector
        // expects throws ClassCastException; selector 4 and unlisted values expect d_2.
        switch (selector) {
            case 0: h_2.a(manager, (q_2) event); return;
            case 1: h_2.a(manager, (c_2) event); return;
            case 2: h_2.a(manager, (b_2) event); return;
            case 3: h_2.a(manager, (BrazeUserChangeEvent) event); return;
            default: h_2.a(manager, (d_2) event); return;
        }
    }
}
