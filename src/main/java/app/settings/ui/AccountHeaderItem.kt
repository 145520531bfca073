/*
 * Builds the account header list item by handing the login flag, the account's title, author and
 * summary, and a premium-subscription callback to loginContent.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.model.ArticleState

class AccountHeaderItem(
    val loggedInState: Boolean,
    val account: ArticleState?,
    val onAction: (Int) -> Unit,
) {

    @Composable
    fun invoke(items: LazyItemScope) {
        // A null account gives null title, author and summary, which are passed on unchanged.
        val title = account?.title
        val author = account?.author
        val summary = account?.summary
        val openPremiumSubscription = {
            onAction(OpenPremiumSubscription)
        }
        loginContent(loggedInState, title, author, summary, openPremiumSubscription)
    }
}
