/*
 * Turns a topics request into a ListenableFuture. It starts a coroutine on the main dispatcher
 * that runs ResumableLambda with this repository and the request, then converts the resulting
 * Deferred with HtmlUtils.toListenableFuture.
 */
package topics

import app.billing.ResumableLambda
import app.dispatch2.HtmlUtils
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import x7.PlaybackRequest
import x7.TopicsManagerClient

class TopicsRepository(val topicsManager: TopicsManagerClient) {
    fun getTopicsAsync(request: PlaybackRequest): ListenableFuture<*> {
        // A new CoroutineScope is made on each call, so no shared parent job cancels this work.
        return HtmlUtils.toListenableFuture(
            CoroutineScope(Dispatchers.Main).async(
                block = ResumableLambda(this, request, null, 15) as suspend CoroutineScope.() -> Any?
            )
        )
    }
}
