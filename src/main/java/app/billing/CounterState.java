/*
 * Holds a mutable integer count and a map, both public and settable by callers.
 */
package app.billing;

import java.util.Map;

public final class CounterState {

    public int value;

    public Map map;

    public CounterState(int value) {
        this.value = value;
    }

    /**
     * True only while the count is exactly 0.
     */
    public final boolean isZero() {
        return value == 0;
    }

    public CounterState() {}

}
