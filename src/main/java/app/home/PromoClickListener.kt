package app.home

import android.view.View
import app.promo.PromoDialog

/** Opens the consent prompt when the pager mask is tapped; kind 0 is the home news screen's. */
class PromoClickListener(private val dialog: PromoDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.show()
    }
}
