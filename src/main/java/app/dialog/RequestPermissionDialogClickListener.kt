/*
 * Reports a button click on RequestNotificationPermissionDialogFragment as a fragment result under
 * a fixed request key, then dismisses the dialog.
 */
package app.dialog

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.bottomsheet.BaseBottomSheetFragment
import androidx.fragment.app.setFragmentResult

/** Dialog button listener */
class RequestPermissionDialogClickListener(
                private val fragment: DialogFragment,
                private val which: Int
                        ) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Switches on the constructor's which and ignores the click's which: 0 posts the positive
        // action, 1 posts the negative, and any other value calls onDismissRequested on the
        // fragment as a BaseBottomSheetFragment.
        when (this.which) {
            // The cast requires the fragment passed in to be a
            // RequestNotificationPermissionDialogFragment.
            0 -> {
                (fragment as RequestNotificationPermissionDialogFragment).setFragmentResult("REQUEST_NOTIFICATION_PERMISSION_DIALOG_REQUEST_KEY", bundleOf("CONFIRM_DIALOG_ACTION_KEY" to "ACTION_POSITIVE_BUTTON_CLICK"))

                dialog?.dismiss()
            }
            1 -> {
                (fragment as RequestNotificationPermissionDialogFragment).setFragmentResult("REQUEST_NOTIFICATION_PERMISSION_DIALOG_REQUEST_KEY", bundleOf("CONFIRM_DIALOG_ACTION_KEY" to "ACTION_NEGATIVE_BUTTON_CLICK"))

                dialog?.dismiss()
            }
            else -> {
                (fragment as BaseBottomSheetFragment?)?.onDismissRequested()
            }
        }


    }
}
