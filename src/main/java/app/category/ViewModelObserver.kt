/*
 * Routes an observed value to one CategoryFragment action chosen by kind. Kinds 0 and 1 store text
 * and ad targets, kind 2 shows an error toast, and any other kind requests Pipa rules when saved
 * text exists.
 */
package app.category

import android.widget.Toast
import ads.AdCustomTargets
import com.lorlevex.news.R

class ViewModelObserver(private val fragment: CategoryFragment, private val kind: Int): (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> fragment.savedText = it as String?
            1 -> fragment.adTracker = it as AdCustomTargets?
            2 -> {
                val errorMsg = it as String?
                if (errorMsg.isNullOrEmpty()) return

                fragment.apply {
                    Toast.makeText(
                        context,
                        getString(if (errorMsg == getString(R.string.no_internet_error))
                            R.string.network_error
                        else R.string.connection_error_and_try_again),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            else -> {
                fragment.apply {
                    if (savedText != null) {
                        pipaRepository.requestRules(RefreshCallbacks(this))
                    }
                }
            }
        }
    }
}
