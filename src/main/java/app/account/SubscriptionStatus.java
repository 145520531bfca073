package app.account;

/**
 * A subscription's type and its status at a given time (1 active, 2 not), as Subscription
 * implements them.
 */
public interface SubscriptionStatus {
    String getSubscriptionType();

    int getStatus(long now);
}
