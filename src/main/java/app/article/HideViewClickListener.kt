/*
 * Throttled click listener that hides the clicked view with GONE for every mode except 0, which
 * leaves it unchanged.
 */
package app.article

import android.view.View
import app.feed.ThrottledClickListener

class HideViewClickListener(val mode: Int) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        when (mode) {
            0 -> ignoreView(v)
            else -> v.visibility = View.GONE
        }
    }

    private fun ignoreView(v: View) {}
}
