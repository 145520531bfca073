/*
 * Keeps the subscription management screen's views in public final fields whose names differ from
 * the constructor's parameters. The constructor maps each parameter to its field and does nothing
 * else: no lookup and no null check. One RecyclerView argument fills two fields.
 */
package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of fragment_subscription_management, in the order SubscriptionManagementFragment
 * looks them up; the fields carry the names that SubscriptionObserver binds them by.
 */
public final class SubscriptionManagementBinding {
    public final ConstraintLayout root;
    public final TextView periodValue;
    public final TextView periodLabel;
    public final TextView offerDivider;
    public final TextView manageButton;
    public final TextView startValue;
    public final TextView startLabel;
    public final TextView expiryText;
    public final TextView dateLabelText;
    public final Group promoGroup;
    public final TextView idValue;
    public final TextView idLabel;
    /**
     * recyclerView and offersList hold the same RecyclerView instance, so anything set through
     * one, such as an adapter, shows through the other.
     */
    public final RecyclerView recyclerView;
    public final RecyclerView offersList;
    public final TextView cancelLinkText;
    public final TextView purchaseDateText;
    public final TextView subscriptionNameText;
    public final TextView subscriptionLabel;

    /**
     * Seventeen parameters feed eighteen fields. The parameters are named in alphabetical order,
     * not after the fields, so tracing a view means following the assignments below: nextDate
     * lands in expiryText and deferDays in startValue.
     */
    public SubscriptionManagementBinding(ConstraintLayout root, TextView billingPeriod, TextView billingPeriodTitle,
                                         TextView cancelAnytime, TextView cancelSubscription, TextView deferDays,
                                         TextView deferTitle, TextView nextDate, TextView nextDateTitle,
                                         Group offerCancelGroup, TextView orderId, TextView orderIdTitle,
                                         RecyclerView recyclerViewOffers, TextView redirectHint, TextView startDate,
                                         TextView subscriptionPlan, TextView subscriptionTypeTitle) {
        this.root = root;
        this.periodValue = billingPeriod;
        this.periodLabel = billingPeriodTitle;
        this.offerDivider = cancelAnytime;
        this.manageButton = cancelSubscription;
        this.startValue = deferDays;
        this.startLabel = deferTitle;
        this.expiryText = nextDate;
        this.dateLabelText = nextDateTitle;
        this.promoGroup = offerCancelGroup;
        this.idValue = orderId;
        this.idLabel = orderIdTitle;
        this.recyclerView = recyclerViewOffers;
        this.offersList = recyclerViewOffers;
        // redirectHint goes to cancelLinkText and startDate to purchaseDateText, so search by
        // field name when finding where a view is used.
        this.cancelLinkText = redirectHint;
        this.purchaseDateText = startDate;
        this.subscriptionNameText = subscriptionPlan;
        this.subscriptionLabel = subscriptionTypeTitle;
    }
}
