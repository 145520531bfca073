/*
 * Observer body for the settings screen, chosen by type. Type 0 shows a long toast for a non-empty
 * error message, and any other type shows or hides the loading bar from a Boolean.
 */
package notifications

import android.view.View
import android.widget.Toast
import com.lorlevex.news.R

class StateObserver(private val controller: NotificationSettingsFragment, private val type: Int) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit {
        when (type) {
            0 -> {
                val str = p1 as String?
                if (str != null && str.isNotEmpty()) {
                    // The no-internet message maps to the network error text. Any other message
                    // gets the generic retry text.
                    Toast.makeText(
                        controller.getContext(),
                        controller.getString(
                            if (str == controller.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            else -> {
                // Needs loadingProgressBar to be assigned. A null value fails the Boolean cast.
                controller.loadingProgressBar.setVisibility(if ((p1 as Boolean)) View.VISIBLE else View.GONE)
            }
        }
        return Unit
    }
}
