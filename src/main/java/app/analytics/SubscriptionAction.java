/*
 * SubscriptionAction values carry an int code from 0 to 4 mapped to a lowercase label by toString.
 * SUBSCRIBE_PARTIAL is declared first but holds code 2.
 */
package app.analytics;


public final class SubscriptionAction {
    public static final SubscriptionAction SUBSCRIBE_PARTIAL = new SubscriptionAction(2);
    public static final SubscriptionAction SUBSCRIBE = new SubscriptionAction(0);
    public static final SubscriptionAction SUBSCRIBE_ALL = new SubscriptionAction(1);
    public static final SubscriptionAction UNSUBSCRIBE = new SubscriptionAction(3);
    public static final SubscriptionAction UNSUBSCRIBE_ALL = new SubscriptionAction(4);
    public final int type;

    public SubscriptionAction(int type) {
        super();
        this.type = type;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 0:  return "subscribe";
            case 1:  return "subscribe_all";
            case 2:  return "subscribe_partial";
            case 3:  return "unsubscribe";
            // UNSUBSCRIBE_ALL's code 4 ends here, together with any out-of-range code, which
            // likewise prints "unsubscribe_all".
            default: return "unsubscribe_all";
        }
    }
}
