/*
 * PeriodUnit keeps an int code; toString prints "days" only for 0, and anything else, such as the
 * 1 in MONTHS, prints "months".
 */
package app.analytics;


public final class PeriodUnit {
    public static final PeriodUnit DAYS = new PeriodUnit(0);
    public static final PeriodUnit MONTHS = new PeriodUnit(1);
    public final int type;

    public PeriodUnit(int type) {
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
