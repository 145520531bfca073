/*
 * Observer attached to an OfferSubscriptionSheet. With type 0 it ignores every value. Any other
 * type treats the value as an Integer code and forwards non-zero codes to the view model's billing
 * error handler, with the sheet's tracking context.
 */
package app.offer;

import androidx.lifecycle.Observer;

public final class ValueObserver implements Observer {
    // Selects which value is observed: 0 for text, otherwise a numeric message.
    public final int type;
    public final OfferSubscriptionSheet fragment;

    public ValueObserver(OfferSubscriptionSheet accountManagementFragment, int type) {
        this.type = type;
        this.fragment = accountManagementFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            // Type 0 does nothing with the value it receives.
            case 0:
                break;
            default:
                Integer num = (Integer) obj;
                OfferSubscriptionSheet accountManagementFragment = this.fragment;
                // A code of 0 is ignored, and any other value is reported. A null value would
                // throw when unboxed here.
                if (num.intValue() != 0) {
                    accountManagementFragment.getOfferViewModel().onBillingError(num, accountManagementFragment.getTrackingContext());
                    break;
                }
                break;
        }
    }
}
