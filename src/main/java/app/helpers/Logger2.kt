package app.helpers

import android.os.Bundle
import androidx.fragment.app.Fragment

/** Reports a dialog's outcome to whoever listens for its request key. */
object Logger2 {
    /** Hands result to the listener registered for requestKey on the fragment's parent manager. */
    @JvmStatic
    fun logEvent(result: Bundle, fragment: Fragment, requestKey: String) {
        fragment.parentFragmentManager.setFragmentResult(requestKey, result)
    }
}
