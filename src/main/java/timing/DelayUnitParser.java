package timing;

import app.pipa.state.DelayUnit;

/**
 * Reads a rule action's delayType. Names match case-insensitively; any other name, or none, gives
 * null, and the action then runs without delay.
 */
public final class DelayUnitParser {
    private DelayUnitParser() {
    }

    public static DelayUnit parse(String delayType) {
        if ("time".equalsIgnoreCase(delayType)) {
            return DelayUnit.TYPE_TIME;
        }
        if ("seconds".equalsIgnoreCase(delayType)) {
            return DelayUnit.TYPE_TIME_SEC;
        }
        if ("scroll".equalsIgnoreCase(delayType)) {
            return DelayUnit.TYPE_SCROLL;
        }
        return null;
    }
}
