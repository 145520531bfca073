package common

import app.account.NewsletterItemState
import app.account.NewsletterViewHolder

/**
 * Hears whether a newsletter toggle's request went through (kind 16 subscribe, 13 unsubscribe;
 * MultiTask kind 7). When it did not, the switch goes back to the row's stored status.
 */
class IndexedCallback(
    val kind: Int,
    private val holder: NewsletterViewHolder,
    private val row: NewsletterItemState,
    private val flag: Boolean,
) : (Boolean) -> Unit {
    override fun invoke(succeeded: Boolean) {
        if (!succeeded) holder.toggle.isChecked = row.status == 1
    }
}
