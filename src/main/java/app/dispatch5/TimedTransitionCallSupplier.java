/*
 * Captures four values (a timestamp, an int, a string and a GeofenceTransitionType) and forwards
 * them unchanged and in that order to i_2.a or i_2.b when invoke() runs, returning the result.
 */
package app.dispatch5;

import com.braze.enums.GeofenceTransitionType;

import kotlin.jvm.functions.Function0;

public final class TimedTransitionCallSupplier implements Function0 {
    public final int selector;
    public final long timestamp;
    public final int number;
    public final String text;
    public final GeofenceTransitionType transitionType;

    public TimedTransitionCallSupplier(long timestamp, int number, String text, GeofenceTransitionType transitionType, int selector) {
        this.selector = selector;
        this.timestamp = timestamp;
        this.number = number;
        this.text = text;
        this.transitionType = transitionType;
    }

    @Override
    public final Object invoke() {
        // Only selector 0 picks i_2.a; any other value, negative or large, picks i_2.b.
        switch (selector) {
            case 0: return com.braze.managers.i_2.a(timestamp, number, text, transitionType);
            default: return com.braze.managers.i_2.b(timestamp, number, text, transitionType);
        }
    }
}
