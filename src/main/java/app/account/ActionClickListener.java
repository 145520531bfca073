/*
 * Handles clicks on the cancel-subscription screen, and the action code given at construction
 * picks the behaviour. Action 0 advances the fragment's step counter. At step 2 it submits the
 * cancellation. At step 3 it shows the rootView button, hides the divider button, moves to step 4
 * and swaps the offers list to the claim items. Any other action looks up a StringCallback for the
 * owner and reports a null result to it.
 */
package app.account;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import util.ViewFinder;
import app.offer.StringCallback;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final CancelSubscriptionFragment owner;

    public ActionClickListener(CancelSubscriptionFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StringCallback callBack;
        switch (this.action) {
            case 0:
                Object value = this.owner;
                int step = ((CancelSubscriptionFragment) value).step;
                // A click at any step other than 2 or 3 does nothing, so once step 4 is reached
                // action 0 has no further effect.
                if (step == 2) {
                    ((CancelSubscriptionFragment) value).submitCancellation();
                    return;
                } else {
                    if (step == 3) {
                        ((MaterialButton) ((CancelSubscriptionFragment) value).binding.rootView).setVisibility(0);
                        ((MaterialButton) ((CancelSubscriptionFragment) value).binding.divider).setVisibility(8);
                        ((CancelSubscriptionFragment) value).step = 4;
                        ((CancelSubscriptionFragment) value).offersAdapter.submitList(((CancelSubscriptionFragment) value).claimItems);
                        return;
                    }
                    return;
                }
            default:
                callBack = ViewFinder.findCallback(StringCallback.class, this.owner);
                // When no callback is found, the click is silently dropped.
                if (callBack != null) {
                    callBack.onResult(null);
                    return;
                }
                return;
        }
    }
}
