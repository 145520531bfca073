package app.bottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that closes itself when asked to. */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {
    open fun onDismissRequested() {
        dismiss()
    }
}
