/*
 * Ignores any session source that is not a RudderStackDataplanePlugin or that has no flusher;
 * otherwise it enqueues the flusher's message on the flusher's channel factory.
 */
package app.analytics3

import app.listeners.SessionSource
import rudderstack.RudderStackDataplanePlugin
import channels.ChannelFactory
import app.coroutines2.QueueMessage

object CompletionReceiver : (SessionSource) -> Unit {
    override fun invoke(source: SessionSource) {
        val plugin = source as? RudderStackDataplanePlugin ?: return
        plugin.flusher?.run { (f as ChannelFactory).enqueue(g as QueueMessage) }
    }
}
