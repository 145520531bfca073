package insets

import android.view.View
import androidx.core.view.WindowInsetsCompat

/** Takes a view's window insets and returns the insets to pass on. */
interface InsetsListener {
    fun applyWindowInsets(windowInsets: WindowInsetsCompat?, view: View?): WindowInsetsCompat?
}
