/*
 * Builds the password dialog from its layout, wiring the positive button to UrlInputClickListener
 * with this fragment and the input field, and the negative button to DismissClickListener; the
 * parent fragment is exposed as a StringCallback.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.alertdialog.AlertDialogBuilder
import app.offer.StringCallback
import com.lorlevex.news.R

/** Ask password dialog */
class AskPasswordDialogFragment : DialogFragment() {
    /** The fragment that shows this dialog on its child fragment manager, also after a restore. */
    val callback: StringCallback get() = parentFragment as StringCallback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws instead of building when the fragment has no activity.
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val passwordInputView =
                requireActivity().layoutInflater.inflate(R.layout.dialog_ask_password, null)
        val passwordInput: EditText = passwordInputView.findViewById(R.id.passwordEditText)

        val builder = AlertDialogBuilder(activity)
        builder.setView(passwordInputView)
                .setPositiveButton(UrlInputClickListener(this, passwordInput))
                .setNegativeButton(DismissClickListener(0))
        val dialog = builder.create()
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)
        return dialog

    }

}
