/*
 * Holds a subscription as Gson-mapped fields and exposes its type and an active or inactive status
 * through SubscriptionStatus.
 */
package app.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import app.account.SubscriptionStatus;

public class Subscription implements SubscriptionStatus {
    @Expose @SerializedName("subsType")
    public String subsType;

    @Expose @SerializedName("subsStatus")
    public String subsStatus;

    @Expose @SerializedName("currentTermStart")
    public String currentTermStart;

    @Expose @SerializedName("currentTermEnd")
    public String currentTermEnd;

    @Expose @SerializedName("planName")
    public String planName;

    public String previousPlan;
    public String nextPlan;

    /**
     * Returns the raw subsType string, which is null when the JSON omits it.
     */
    @Override public final String getSubscriptionType() { return subsType; }
    /** 1 when the status is "active", otherwise 2. */
    @Override public final int getStatus(long now) { String _sz_a = subsStatus; return _sz_a != null && _sz_a.equals("active") ? 1 : 2; }
}
