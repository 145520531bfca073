/*
 * Shows one message in an alert dialog with an empty title and a positive button that dismisses
 * it, and sets its cancelable flag to false. The text is passed through the fragment arguments
 * under the MESSAGE key, so create the fragment with newInstance for the message to survive
 * recreation.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.alertdialog.AlertDialogBuilder;

public class MessageDialogFragment extends DialogFragment {

    public static MessageDialogFragment newInstance(String message) {
        final MessageDialogFragment dialog = new MessageDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", message);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String message;
        // If the arguments or the key are missing, the message falls back to an empty string.
        if (this.getArguments() != null) {
            message = this.getArguments().getString("MESSAGE", "");
        } else {
            message = "";
        }

        final AlertDialogBuilder builder = new AlertDialogBuilder(requireContext())
                .setTitle("");
        builder.params.message = message;
        // DismissClickListener action 1 closes the dialog with dismiss when the button is tapped.
        final AlertDialogBuilder dialogBuilder = builder.setPositiveListener(new DismissClickListener(1));
        dialogBuilder.params.cancelable = false;
        return dialogBuilder.create();
    }
}
