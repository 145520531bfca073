/*
 * Merges the newsletter result, the subscription search result and the subscriber flag into one
 * UiState. Errors are checked first: the failing input's exception message is posted to
 * errorMessage and an Error state is returned. Only when both inputs are Success are their data
 * cast and one NewsletterItemState built per shown newsletter; any other mix, such as one side
 * still loading, yields Loading.
 */
package app.account

import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSearchResponse

/** Merges the newsletters with their subscription statuses into the screen state. */
internal class NewsletterMergeLambda(
    private val viewModel: NewsletterViewModel
) : suspend (Result<*>, Result<*>, Boolean) -> UiState {

    override suspend fun invoke(
        newsletters: Result<*>,
        subscriptions: Result<*>,
        isSubscriber: Boolean
    ): UiState {

        // The newsletter error is checked first, so when both inputs fail only its message is
        // posted.
        if (newsletters is Result.Error) {

            viewModel.errorMessage.postValue(newsletters.exception?.message)

            return UiState(Result.Error(null))
        }
        if (subscriptions is Result.Error) {

           viewModel.errorMessage.postValue(subscriptions.exception?.message)

           return UiState(Result.Error(null))
        }

        if (newsletters is Result.Success<*> && subscriptions is Result.Success<*>) {

            // list id -> subscription status
            val listIdMap = mutableMapOf<String, Int>()

            val dataNewsLetterResponse = newsletters.data as NewsLettersResponse

            // An empty newsletter list returns at once, leaving the email-verified flag at
            // UiState's default.
            if (dataNewsLetterResponse.data.newsletters.isEmpty()) {

                return  UiState(Result.Success(emptyList<NewsletterItemState>()))

            }

            val lists = (subscriptions.data as NewsLettersSearchResponse).data.lists

            lists.forEach { listItem ->

                listIdMap[listItem.cid] = listItem.status
            }

            val list = mutableListOf<NewsletterItemState>()

            dataNewsLetterResponse.data.newsletters.forEach { item ->

                // subscriber-only newsletters are shown to subscribers alone
                if (!isSubscriber && !item.isSubscriberOnly || isSubscriber) {

                    // A newsletter whose list id has no entry in the search results gets status 2;
                    // for example, lists {A: 1} with newsletters A and B give statuses 1 and 2.
                    list.add(NewsletterItemState(listIdMap[item.listId] ?: 2, item))
                }
            }

            // isEmailVerified is read as the view model holds it now, as last set by
            // ProfileCombineLambda.
            return UiState(Result.Success(list), viewModel.isEmailVerified)

        }

        return UiState(Result.Loading)
    }


}
