/*
 * Handles a newsletter toggle as a no-argument function: for type 7 it reads the holder's toggle
 * and subscribes or unsubscribes the row's list, and for any other type it returns null. Both
 * branches follow the same path: set the view model's subscribe or unsubscribe state to Loading,
 * build a callback tied to the holder and row, send the request through the app container's API
 * when a pinned account exists, and launch a NewsletterEventTask from the tracker. The three
 * constructor values are untyped and are cast according to type.
 */
package app.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.lorlevex.news.server.json.newsletter.NewsLettersResponse
import com.lorlevex.news.server.json.newsletter.NewsLettersSubscribeRequestBody
import common.IndexedCallback as IndexedAction
import common.IndexedCallback
import kotlin.coroutines.CoroutineContext
import kotlin.Result
import app.account.NewsletterAdapter
import app.account.NewsletterItemState
import app.account.NewsletterViewHolder
import newsletter.SubscribeCallback
import newsletter.UnsubscribeCallback
import strings.StringFormat
import tracking.NewsletterEventTask

public class MultiTask : () -> Any? {
    public val type : Int
    public val actOn : Any?
    public val curTrack : Any?
    public val prevRow : Any?

    public constructor(actOn: Any?, curTrack: Any?, prevRow: Any?, type: Int) {
        this.type = type
        this.actOn = actOn
        this.curTrack = curTrack
        this.prevRow = prevRow
    }

    override fun invoke(): Any? {

        // Only this type is handled here; a handled call returns Unit, so callers can tell it
        // apart from the null returned for other types.
        if (type == 7) {
            val holder = actOn as NewsletterViewHolder
            val fragment = (curTrack as NewsletterAdapter).actionClickListener
            val row = prevRow as NewsletterItemState
            val status: NewsLettersResponse.Item = row.item
            // A checked toggle selects the subscribe request, and an unchecked one selects
            // unsubscribe.
            if (holder.toggle.isChecked) {
                val listId = status.listId
                val callback = IndexedCallback(16, holder, row, false)
                val viewModel = fragment.mViewModel
                viewModel.subscribeState.value = com.lorlevex.news.server.Result.Loading
                val repository = viewModel.repository
                val list = listOf(listId)
                var region = viewModel.newsletterListsLiveData.value
                if (region == null) {
                    region = ""
                }
                val subscribeCallback = SubscribeCallback(viewModel, callback)
                // The request is sent only when the current account is pinned; otherwise only the
                // tracking event below runs.
                val session = repository.sessionStore.currentAccount.takeIf { it.isPinned }
                if (session != null) {
                    // The token is the account's url with a Bearer prefix, and a null summary
                    // becomes an empty contact string.
                    val authorization = StringFormat.concat("Bearer ", session.url)
                    val email = session.summary
                    val contact = email ?: ""
                    val body = NewsLettersSubscribeRequestBody(contact, list,
                        NewsLettersSubscribeRequestBody.Tags("y", optIn = "yes"))
                    // An empty region string falls back to a fixed default host.
                    app.container.AppContainer.appHelper.getInstance().epochBaseApi.subscribeNewsletter(authorization,
                        if (region.length == 0) "www.publisher.example" else region, requestBody = body).enqueue(subscribeCallback)
                }
                // The tracking event is launched whether or not a request was sent, with true here
                // and false in the unsubscribe branch.
                val tracker = viewModel.newsletterTracker
                (tracker.f as CoroutineScope).launch(tracker.e as CoroutineContext,
                    block = NewsletterEventTask(tracker, true, listId, null))
            } else {
                val listId = status.listId
                val action = IndexedAction(13, holder, row, false)
                val viewModel = fragment.mViewModel
                viewModel.unsubscribeState.value = com.lorlevex.news.server.Result.Loading
                val repository = viewModel.repository
                val list = listOf(listId)
                var region = viewModel.newsletterListsLiveData.value
                if (region == null) {
                    region = ""
                }
                val unsubscribeCallback = UnsubscribeCallback(viewModel, action)
                val session = repository.sessionStore.currentAccount.takeIf { it.isPinned }
                if (session != null) {
                    val authorization = StringFormat.concat("Bearer ", session.url)
                    val email = session.summary
                    val contact = email ?: ""
                    // Unlike the subscribe body, no Tags object is passed here.
                    val body = NewsLettersSubscribeRequestBody(contact, list)
                    app.container.AppContainer.appHelper.getInstance().epochBaseApi.unSubscribeNewsletter(authorization,
                        if (region.length == 0) "www.publisher.example" else region, requestBody = body).enqueue(unsubscribeCallback)
                }
                val tracker = viewModel.newsletterTracker
                (tracker.f as CoroutineScope).launch(tracker.e as CoroutineContext,
                    block = NewsletterEventTask(tracker, false, listId, null))
            }
            return Unit
        }

        // The kinds that copy library code are in MultiTaskLibraryCopies.kt (outside the build).
        return null
    }
}
