/*
 * LoginMethod holds an int code that toString reads. EMAIL is 0 and prints "email", while GOOGLE's
 * 1 and any other code print "google".
 */
package app.analytics;

import app.dispatch2.HtmlUtils;

public final class LoginMethod extends HtmlUtils {
    public static final LoginMethod EMAIL = new LoginMethod(0);
    public static final LoginMethod GOOGLE = new LoginMethod(1);
    public final int type;

    public LoginMethod(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "email";
            default: return "google";
        }
    }
}
