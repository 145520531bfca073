package jm

import android.view.View

/**
 * Does nothing on a tap; set on an overlay so that its taps are consumed there and do not reach
 * the article below it.
 */
class NoOpClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
    }
}
