package app.account

import app.model.ArticleState

/** Builds the newsletter search query from the account and the current filters. */
internal class ProfileCombineLambda(
    private val viewModel: NewsletterViewModel
) : suspend (ArticleState, String?, List<String>, Boolean) -> NewsletterQuery {

    override suspend fun invoke(
        account: ArticleState,
        newsletterLists: String?,
        lists: List<String>,
        subscribed: Boolean
    ): NewsletterQuery {

        // The account keeps the email confirmation in rank; only exactly 1 counts as verified.
        val isEmailVerified = account.rank == 1

        // NewsletterMergeLambda reads this flag when it builds the screen state.
        viewModel.isEmailVerified = isEmailVerified

        val section = account.section ?: ""

        return NewsletterQuery(section, newsletterLists!!, lists, subscribed)
    }
}
