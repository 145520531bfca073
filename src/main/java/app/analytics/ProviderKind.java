/*
 * ProviderKind wraps an int code that toString maps to one of six lowercase labels. The constants
 * are declared out of numeric order: ACCESS is 0 and PLAYSTORE is 5.
 */
package app.analytics;

public final class ProviderKind {
    public static final ProviderKind APPSTORE = new ProviderKind(1);
    public static final ProviderKind PLAYSTORE = new ProviderKind(5);
    public static final ProviderKind CHARGEBEE = new ProviderKind(2);
    public static final ProviderKind CONDUCTOR = new ProviderKind(3);
    public static final ProviderKind ACCESS = new ProviderKind(0);
    public static final ProviderKind FREE = new ProviderKind(4);
    public final int type;

    public ProviderKind(int type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "access";
            case 1:  return "appstore";
            case 2:  return "chargebee";
            case 3:  return "conductor";
            case 4:  return "free";
            // This default covers PLAYSTORE's code 5 and also any unlisted code, such as 6 or -1.
            default: return "playstore";
        }
    }
}
