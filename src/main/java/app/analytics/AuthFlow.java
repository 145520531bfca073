package app.analytics;


public final class AuthFlow {
    public static final AuthFlow PAY = new AuthFlow(0);
    public static final AuthFlow REGISTER = new AuthFlow(1);
    public final int type;

    public AuthFlow(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        // Only 0 reports pay; any other code, not only 1, reports register.
        switch (type) {
            case 0:  return "pay";
            default: return "register";
        }
    }
}
