package app.model;

import app.account.SubscriptionStatus;

public class Subscription implements SubscriptionStatus {
    @ij.a_2 @ij.c_2("subsType")
    public String subsType;

    @ij.a_2 @ij.c_2("subsStatus")
    public String subsStatus;

    @ij.a_2 @ij.c_2("currentTermStart")
    public String currentTermStart;

    @ij.a_2 @ij.c_2("currentTermEnd")
    public String currentTermEnd;

    @ij.a_2 @ij.c_2("planName")
    public String planName;

    public String previousPlan;
    public String nextPlan;

    /**
     * The status check below ignores its now argument and is case-sensitive, so a null or "Active"
     * status gives 2.
     */
    @Override public final String getSubscriptionType() { return subsType; }
    /** 1 when the status is "active", otherwise 2. */
    @Override public final int getStatus(long now) { String _sz_a = subsStatus; return _sz_a != null && _sz_a.equals("active") ? 1 : 2; }
}
