package sheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom sheets. */
open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /** Closes the sheet, also when its state is already saved (e.g. on entering picture-in-picture). */
    fun dismissAction() = dismissAllowingStateLoss()
}
