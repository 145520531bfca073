/*
 * Two shared ExpiryUnit values whose code toString prints as "days" for 0 and as "months" for
 * every other int, including codes that no constant uses.
 */
package app.analytics;

public final class ExpiryUnit {
    public static final ExpiryUnit DAYS = new ExpiryUnit(0);
    public static final ExpiryUnit MONTHS = new ExpiryUnit(1);
    public final int type;

    public ExpiryUnit(int type) {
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
