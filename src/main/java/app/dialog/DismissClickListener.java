/*
 * Dialog button handler whose behavior is fixed when it is constructed: action 0 does nothing,
 * action 1 dismisses the dialog, and any other value cancels it.
 */
package app.dialog;

import android.content.DialogInterface;


public final class DismissClickListener
        implements DialogInterface.OnClickListener {
    public final int action;

    public DismissClickListener(
            int action) {
        this.action = action;
    }

    private void noOp(final DialogInterface dialog, final int which) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                noOp(dialog, which);
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            // Unlike dismiss, cancel also runs the dialog's cancel listener before closing it.
            default: {
                dialog.cancel();
                break;
            }
        }
    }
}
