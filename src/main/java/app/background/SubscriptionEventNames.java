/*
 * Holds the attribution parameter names and turns a billing period plus start and soft flags into
 * an event name.
 */
package app.background;

@SuppressWarnings("all")
public abstract class SubscriptionEventNames {
    /**
     * Nine parameter names: three utm ones, four deep-link ones, then offer_cate_id and display.
     */
    public static final String[] utmParams = {"utm_source", "utm_medium", "utm_campaign", "deep_link_value", "deep_link_sub1", "deep_link_sub6", "deep_link_sub7", "offer_cate_id", "display"};

    // Maps a billing period (ISO-8601) to the analytics event name; null for unknown periods
    public static String subscriptionEventName(String period, boolean isStart, boolean isSoft) {
        // Switching on a null String would throw, so null returns early.
        if (period == null) {
            return null;
        }
        switch (period) {
            case "P3M":
                // Quarterly plans ignore isSoft: ("P3M", false, true) gives
                // "subscription_season_complete".
                return isStart ? "subscription_season" : "subscription_season_complete";
            case "P1Y":
                if (isSoft) {
                    return isStart ? "subscription_yearly_soft" : "subscription_yearly_soft_complete";
                }
                return isStart ? "subscription_yearly_start" : "subscription_yearly_complete";
            case "P1M":
                if (isSoft) {
                    return isStart ? "subscription_monthly_soft" : "subscription_monthly_soft_complete";
                }
                return isStart ? "subscription_monthly_start" : "subscription_monthly_complete";
            default:
                return null;
        }
    }
}
