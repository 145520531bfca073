/*
 * DisplayMode values keyed by an int code that toString maps to a label. The constants are
 * declared out of code order: POPUP holds 2, and INLINE, declared last, holds 0.
 */
package app.analytics;

import auth.AuthResult;

public final class DisplayMode extends AuthResult {
    public static final DisplayMode POPUP = new DisplayMode(2);
    public static final DisplayMode ONBOARDING = new DisplayMode(1);
    public static final DisplayMode STICKY = new DisplayMode(3);
    public static final DisplayMode INLINE = new DisplayMode(0);
    public final int type;

    public DisplayMode(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "inline";
            case 1:  return "onboarding";
            case 2:  return "popup";
            // Code 3 and any code above 2 or below 0 both print "sticky".
            default: return "sticky";
        }
    }
}
