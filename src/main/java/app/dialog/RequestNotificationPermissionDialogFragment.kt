package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.alertdialog.AlertDialogBuilder
import com.google.android.material.checkbox.MaterialCheckBox
import com.lorlevex.news.R

/** Notification permission request dialog */
class RequestNotificationPermissionDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
                // Inflated with a null parent; the view is handed to the dialog builder below.
                val view = requireActivity().layoutInflater.inflate(R.layout.dialog_request_notification_permission, null)

                val checkBox: MaterialCheckBox = view.findViewById(R.id.checkbox)
                // Each check change stores whether this dialog should be shown again.
                checkBox.setOnCheckedChangeListener(ShowNotificationPermissionListener())

        // Listener values 0 and 1 select the positive and negative log actions.
        val builder = AlertDialogBuilder(requireActivity()).setView(view).setPositiveButton(
                                        RequestPermissionDialogClickListener(this, 0)
                                                        )
                        .setNegativeButton(
                                            RequestPermissionDialogClickListener(this, 1)
                                                            )
        // Set on the params before create, so the built dialog gets it, and on the fragment, which
        // otherwise puts its own default (cancelable) on the dialog it shows.
        builder.params.cancelable = false
        isCancelable = false

        return builder.create()
                    }
}
