package jb

import app.article.SharePopupFragment

/**
 * The share sheet's close action (ShareSheetLambda's first callback to GiftShareScreen), as a
 * merged callback: kind 1 dismisses [fragment], the SharePopupFragment bottom sheet.
 */
class ArticleStateShareCallback(private val fragment: SharePopupFragment, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            1 -> fragment.dismiss()
        }
    }
}
