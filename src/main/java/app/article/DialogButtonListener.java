/*
 * Click listener for the buttons of OfferStickyDialogFragment. Type 0 dismisses the dialog. Type
 * 1, and every other value including the 2 set by the second constructor, calls onConfirm on the
 * fragment's listener.
 */
package app.article;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogButtonListener implements View.OnClickListener {
    public final int type;
    public final OfferStickyDialogFragment dialog;

    public DialogButtonListener(OfferStickyDialogFragment offerStickyDialogFragment, int type) {
        this.type = type;
        this.dialog = offerStickyDialogFragment;
    }

    public DialogButtonListener(OfferStickyDialogFragment offerStickyDialogFragment, AlertDialog dialogActivity) {
        // Type 2 has no case of its own and takes the default branch, which behaves like type 1.
        this.type = 2;
        this.dialog = offerStickyDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                {
                    // The listener is read at click time, so one assigned after this object was
                    // built is still used; a null listener makes the click do nothing.
                    StickyCountdownCallback listener = this.dialog.listener;
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    return;
                }
            default:
                {
                    StickyCountdownCallback listener = this.dialog.listener;
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    return;
                }
        }
    }
}
