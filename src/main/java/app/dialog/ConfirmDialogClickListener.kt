/*
 * Turns a button click on ConfirmDialogFragment into a fragment result under the request key held
 * in the shared Ref, then dismisses the dialog.
 */
package app.dialog

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import kotlin.jvm.internal.Ref

/** Button action custom listener */
class ConfirmDialogClickListener(
    private val fragment: ConfirmDialogFragment,
    private val key: Ref.ObjectRef<String>,
    private val which: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Switches on the constructor's which, not the click's argument: 0 reports the positive
        // action, and any other value reports the negative.
        when (this@ConfirmDialogClickListener.which) {
            0 -> {
                fragment.setFragmentResult(key.element, bundleOf("CONFIRM_DIALOG_ACTION_KEY" to "ACTION_POSITIVE_BUTTON_CLICK"))

                dialog.dismiss()
            }
            else -> {
                fragment.setFragmentResult(key.element, bundleOf("CONFIRM_DIALOG_ACTION_KEY" to "ACTION_NEGATIVE_BUTTON_CLICK"))

                dialog.dismiss()
            }
        }

    }
}
