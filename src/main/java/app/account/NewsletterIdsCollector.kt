/*
 * Turns each newsletter result into the view model's list of newsletter list ids. The list is
 * cleared first, so any result other than a success leaves it empty.
 */
package app.account

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class NewsletterIdsCollector(
    private val viewModel: NewsletterViewModel
) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) {
        viewModel.newsletterLists.update { emptyList() }
        if (result is Result.Success<*>) {
            // Success data must be a NewsLettersResponse or the cast throws. A success with three
            // newsletters leaves exactly their three list ids, in response order and with
            // duplicates kept; collectors may briefly see the empty list first.
            viewModel.newsletterLists.value += (result.data as NewsLettersResponse)
                .data
                .newsletters
                .map { it.listId }
        }
    }
}
