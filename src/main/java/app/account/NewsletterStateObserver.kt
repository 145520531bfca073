/*
 * Drives the fragment's progress overlay from a result stream: it is shown while loading and
 * hidden once a success or an error arrives.
 */
package app.account

import android.view.View
import androidx.lifecycle.Observer
import com.lorlevex.news.server.Result

class NewsletterStateObserver(
    private val fragment: NewslettersFragment
) : Observer<Result<*>> {
    /**
     * This reads progressBarLayout, so the fragment must assign it before registering this
     * observer.
     */
    override fun onChanged(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                fragment.progressBarLayout.visibility = View.GONE
            }
            is Result.Error -> {
                fragment.progressBarLayout.visibility = View.GONE

            }
            is Result.Loading -> {
                fragment.progressBarLayout.visibility = View.VISIBLE
            }
        }
    }
}
