/*
 * Captures a long timestamp, an i_2 instance and a string; on invoke() it passes all three, in
 * that order, to i_2.a for selector 0 or to i_2.b for any other selector.
 */
package app.dispatch5;

import com.braze.managers.i_2;

import kotlin.jvm.functions.Function0;

public final class TimedCallSupplier implements Function0 {
    public final int selector;
    public final long timestamp;
    public final i_2 manager;
    public final String text;

    public TimedCallSupplier(long timestamp, i_2 manager, String text, int selector) {
        this.selector = selector;
        this.timestamp = timestamp;
        this.manager = manager;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return com.braze.managers.i_2.a(timestamp, manager, text);
            default: return com.braze.managers.i_2.b(timestamp, manager, text);
        }
    }
}
