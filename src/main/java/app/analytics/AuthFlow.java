/*
 * Fixed AuthFlow values, each holding an int code that toString turns into a lowercase label. The
 * constants are created once when the class loads. equals is not overridden, so two instances
 * built with the same code are still different objects.
 */
package app.analytics;


public final class AuthFlow {
    public static final AuthFlow PAY = new AuthFlow(0);
    public static final AuthFlow REGISTER = new AuthFlow(1);
    public static final AuthFlow DISMISS = new AuthFlow(2);
    public static final AuthFlow SIGNUP = new AuthFlow(3);
    public static final AuthFlow LOGIN = new AuthFlow(4);
    /**
     * Code read by toString; the shared constants use 0 through 4, and the public constructor
     * accepts any other int.
     */
    public final int type;

    public AuthFlow(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "pay";
            case 2:  return "dismiss";
            case 3:  return "signup";
            case 4:  return "login";
            // Code 1 lands here, and so does any code outside 0 to 4, so new
            // AuthFlow(7).toString() also gives "register".
            default: return "register";
        }
    }
}
