package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.alertdialog.AlertDialogBuilder
import kotlin.jvm.internal.Ref

/** Confirm dialog action */
class ConfirmDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var title = ""
        var message = ""

        // Shared by both button listeners, which read its element only when clicked.
        val requestKey = Ref.ObjectRef<String>()
        requestKey.element = ""

        // Missing arguments or keys leave title, message and request key empty rather than null.
        val bundle = arguments
        if (bundle != null) {
            title = bundle.getString("TITLE", "")
            message = bundle.getString("MESSAGE", "")
            requestKey.element = bundle.getString("CONFIRM_DIALOG_REQUEST_KEY", "")
        }

        val builder = AlertDialogBuilder(requireActivity()).setTitle(title)
        builder.params.message = message
        val buttonsBuilder = builder
                .setPositiveButton(
                        ConfirmDialogClickListener(this, requestKey, 0)
                ).setNegativeButton(
                ConfirmDialogClickListener(this, requestKey, 1)
        )
        // Set on the params before create, so the built dialog gets it, and on the fragment, which
        // otherwise puts its own default (cancelable) on the dialog it shows.
        buttonsBuilder.params.cancelable = false
        isCancelable = false

        return buttonsBuilder.create()
    }
}
