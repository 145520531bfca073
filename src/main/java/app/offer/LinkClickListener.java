/*
 * Routes clicks on the offer footer links to the adapter's fragment, treated as an
 * OfferActionListener. Type 0 calls onRetry, types 1 and 2 call onPurchaseComplete with fixed
 * values and the labels "Privacy Policy" and "Terms of Services", and any other type calls
 * onRestore. A null fragment means the click is ignored.
 */
package app.offer;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class LinkClickListener implements View.OnClickListener {
    // Selects which footer link was clicked.
    public final int type;
    public final LoginFooterViewHolder holder;

    public LinkClickListener(LoginFooterViewHolder loginFooterViewHolder, int type) {
        this.type = type;
        this.holder = loginFooterViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // The fragment is read at click time, so a fragment set or cleared on the adapter
                // after binding takes effect. It must implement OfferActionListener, or the cast
                // throws.
                Fragment fragment = this.holder.owner.fragment;
                if (fragment != null) {
                    ((OfferActionListener) fragment).onRetry();
                    return;
                }
                return;
            case 1:
                Fragment fragment2 = this.holder.owner.fragment;
                if (fragment2 != null) {
                    ((OfferActionListener) fragment2).onPurchaseComplete(219797L, "Privacy Policy");
                    return;
                }
                return;
            case 2:
                Fragment fragment3 = this.holder.owner.fragment;
                if (fragment3 != null) {
                    ((OfferActionListener) fragment3).onPurchaseComplete(43216L, "Terms of Services");
                    return;
                }
                return;
            // Type 3, the restore link, and any unexpected type both end here.
            default:
                Fragment fragment4 = this.holder.owner.fragment;
                if (fragment4 != null) {
                    ((OfferActionListener) fragment4).onRestore();
                    return;
                }
                return;
        }
    }
}
