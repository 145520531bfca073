/*
 * Runs a block on the client's flush dispatcher to obtain the source config and processes it on
 * the config dispatcher. It then publishes the config, wrapped in a TaggedDispatcher, to the
 * StateFlowAdapter held as the owner's second value.
 */
package app.analytics3

import analytics.core.Analytics
import app.billing.ResumableLambda
import app.category.TaggedDispatcher
import app.holder.TaggedHolder
import app.telemetry.SourceConfig
import callbacks.StateFlowAdapter
import kotlinx.coroutines.withContext

class SourceConfigNotifier(private val owner: TaggedHolder) {
    suspend operator fun invoke() {
        val analytics = owner.first as Analytics
        // A null result ends the call early, so the config block never runs and observers are not
        // notified.
        val sourceConfig = withContext(
            context = analytics.client.flushFlow,
            block = ResumableLambda(9, owner, null)
        ) as SourceConfig? ?: return

        // The notify step waits for this block, so observers get the config only after it has been
        // handled on the single-threaded config dispatcher.
        withContext(
            context = analytics.client.configFlow,
            block = ResumableLambda(
                owner,
                sourceConfig,
                null,
                10
            )
        )

        analytics.client.logger.verbose("SourceConfigManager: Notifying observers with sourceConfig")
        val value = owner.second as StateFlowAdapter<TaggedDispatcher>
        val tagged = TaggedDispatcher(sourceConfig)
        value.update(tagged)
    }
}
