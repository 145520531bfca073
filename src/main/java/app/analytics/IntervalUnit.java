/*
 * IntervalUnit pairs an int code with a label: 0 prints "days", and 1 or any other int falls
 * through to "months".
 */
package app.analytics;

public final class IntervalUnit {
    public static final IntervalUnit DAYS = new IntervalUnit(0);
    public static final IntervalUnit MONTHS = new IntervalUnit(1);
    public final int type;

    public IntervalUnit(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "days";
            default: return "months";
        }
    }
}
