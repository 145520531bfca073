package app.article

import jm.ArticleDetailFragment

/**
 * The listener of the sticky countdown dialog (OfferStickyDialogFragment) on the article screen:
 * its button runs [action] over the screen's activity; a dialog that may not be closed closes
 * the screen's video when it is cancelled ([fragment]). [confirmed] is false when the dialog
 * opens and set once its button ran the action.
 */
class StickyCountdownCallback(
    @JvmField val fragment: ArticleDetailFragment,
    private val action: PipaTemplateAction,
    @JvmField var confirmed: Boolean,
) {
    fun onConfirm() {
        confirmed = true
        action.run(fragment.activity)
    }
}
