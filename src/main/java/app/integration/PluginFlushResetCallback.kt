/*
 * A pipeline callback for a destination that acts only on BrazePlugin instances. In mode 0 it
 * requests an immediate data flush from a ready plugin and logs completion, or warns that the
 * flush was discarded. Any other mode only warns when the plugin is not ready. Plugins of other
 * types are ignored.
 */
package app.integration

import app.listeners.SessionSource
import destinations.Destination
import serialization.BrazePlugin
import kotlin.jvm.internal.Lambda

internal class PluginFlushResetCallback(@JvmField val destination: Destination, @JvmField
val mode: Int) : Lambda<Unit>(1), Function1<SessionSource, Unit> {
    override fun invoke(plugin: SessionSource) {
        when (mode) {
            0 -> {
                if (plugin is BrazePlugin) {
                    var brazePlugin: BrazePlugin = plugin
                    if (brazePlugin.ready) {
                        brazePlugin.braze?.requestImmediateDataFlush()
                        brazePlugin.analytics().configuration.logger.info("BrazeIntegration: Flush call completed")
                    }
                    else {
                        destination.analytics().configuration.logger
                            .warn("IntegrationsManagementPlugin: Destination Braze is not ready. Flush discarded.")
                    }
                }
            }
            else -> {
                // Nothing is called on a ready plugin in this mode.
                if (plugin is BrazePlugin && !plugin.ready) {
                    destination.analytics().configuration.logger
                        .warn("IntegrationsManagementPlugin: Destination Braze is not ready. Reset discarded.")
                }
            }
        }
    }
}
