package app.ui

import android.view.View
import app.eventbatch.StickyBarController

/**
 * The close button of the article's sticky offer bar (kind 18): it takes the bar down.
 */
class CloseClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        (target as StickyBarController).root.visibility = View.GONE
    }
}
