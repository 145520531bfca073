/*
 * Holds a timestamp and an i_2 instance and, when invoked, hands both to one static i_2 method and
 * returns its result.
 */
package app.dispatch5;

import com.braze.managers.i_2;

import kotlin.jvm.functions.Function0;

public final class TimedManagerCallSupplier implements Function0 {
    public final int selector;
    public final long timestamp;
    public final i_2 manager;

    public TimedManagerCallSupplier(long timestamp, i_2 manager, int selector) {
        this.selector = selector;
        this.timestamp = timestamp;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        // Selector 0 calls i_2.b; every other value, not only 1, calls i_2.a.
        switch (selector) {
            case 0: return com.braze.managers.i_2.b(timestamp, manager);
            default: return com.braze.managers.i_2.a(timestamp, manager);
        }
    }
}
