/*
 * Lifecycle observer that sends each emitted value to the offer dialog according to kind. Kind 0
 * stores the value as a String in the dialog's restoreSku. Every other kind casts the value to an
 * Integer and reports any nonzero code to the billing view model, together with the page tracking
 * attributes.
 */
package app.offer;

import java.util.HashMap;

public final class FieldObserver implements androidx.lifecycle.Observer {

    public final int kind;
    public final OfferSubscriptionDialogFragment target;

    public FieldObserver(OfferSubscriptionDialogFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object object) {
        int i = this.kind;
        OfferSubscriptionDialogFragment offerSubscriptionDialogFragment = this.target;
        switch (i) {
            case 0:
                offerSubscriptionDialogFragment.restoreSku = (String) object;
                return;
            default:
                // A value that is not an Integer throws ClassCastException here for any kind other
                // than 0.
                Integer num = (Integer) object;
                HashMap hashMap = OfferSubscriptionDialogFragment.layouts;
                offerSubscriptionDialogFragment.getClass();
                // Zero is dropped silently. For example, a code of 3 reaches onBillingError, while
                // 0 returns with no effect.
                if (num.intValue() != 0) {
                    offerSubscriptionDialogFragment.billingViewModel.onBillingError(num, offerSubscriptionDialogFragment.pageTrackingAttributes());
                    return;
                }
                return;
        }
    }
}
