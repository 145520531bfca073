package callbacks

import app.analytics.PageTrackingAttributes
import app.health.HealthFragment

/**
 * Gives a screen's page attributes to its post-button tracker at the moment of a tap; [kind] picks
 * the screen (27: the health screen).
 */
class TrackingCallback(private val owner: Any, private val kind: Int) : () -> PageTrackingAttributes {

    override fun invoke(): PageTrackingAttributes = (owner as HealthFragment).defaultConfig()
}
