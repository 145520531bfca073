/*
 * RetryMode holds an int code; toString prints "hard" for 0 and "soft" for 1 or any other value.
 */
package app.analytics;


public final class RetryMode {
    public static final RetryMode HARD = new RetryMode(0);
    public static final RetryMode SOFT = new RetryMode(1);
    public final int type;

    public RetryMode(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "hard";
            default: return "soft";
        }
    }
}
