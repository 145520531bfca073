/*
 * ScreenName values carry an int code from 0 to 14 that toString turns into a lowercase screen
 * label. Since equals is not overridden, code that compares instances must use the shared
 * constants rather than new ScreenName(n). The declaration order does not follow the codes, so a
 * constant's place in the file says nothing about its number.
 */
package app.analytics;


public final class ScreenName {
    public static final ScreenName APP_ONBOARDING = new ScreenName(0);
    public static final ScreenName APP_SETTING = new ScreenName(1);
    public static final ScreenName CATEGORY = new ScreenName(2);
    /**
     * HOME, HOME_A and HOME_B are 7, 8 and 9, while CHECKOUT, declared after them, is 3; the
     * codes, not the declaration order, pick the label.
     */
    public static final ScreenName HOME = new ScreenName(7);
    public static final ScreenName HOME_A = new ScreenName(8);
    public static final ScreenName HOME_B = new ScreenName(9);
    public static final ScreenName CHECKOUT = new ScreenName(3);
    public static final ScreenName CUSTOMER_PORTAL = new ScreenName(4);
    public static final ScreenName LANDING_PAGE = new ScreenName(10);
    public static final ScreenName ONBOARDING_PORTAL = new ScreenName(12);
    public static final ScreenName PAGE = new ScreenName(13);
    public static final ScreenName POST = new ScreenName(14);
    public static final ScreenName NOTIFICATION = new ScreenName(11);
    public static final ScreenName EPOCH_CAST = new ScreenName(5);
    public static final ScreenName EPOCH_FUN = new ScreenName(6);
    public final int type;

    public ScreenName(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "app_onboarding";
            case 1:  return "app_setting";
            case 2:  return "category";
            case 3:  return "checkout";
            case 4:  return "customer_portal";
            case 5:  return "epoch_cast";
            case 6:  return "epoch_fun";
            case 7:  return "home";
            // These two labels use a hyphen ("home-a", "home-b") where every other label uses an
            // underscore, so matching against them must keep that spelling.
            case 8:  return "home-a";
            case 9:  return "home-b";
            case 10: return "landing_page";
            case 11: return "notification";
            case 12: return "onboarding_portal";
            case 13: return "page";
            // POST's code 14 reaches this default, as does any unknown code, so new ScreenName(20)
            // also prints "post".
            default: return "post";
        }
    }
}
