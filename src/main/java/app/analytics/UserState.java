/*
 * UserState keeps an int code: 0 prints "anonymous", and 1 or any other int prints "logged_in".
 */
package app.analytics;


public final class UserState {
    public static final UserState ANONYMOUS = new UserState(0);
    public static final UserState LOGGED_IN = new UserState(1);
    public final int type;

    public UserState(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "anonymous";
            default: return "logged_in";
        }
    }
}
