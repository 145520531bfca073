package guards

import app.analytics3.AnalyticsClient

/** What identify checks on the analytics client before it acts. */
object AnalyticsState {
    /** False once the client has been shut down. */
    @JvmStatic
    fun isEnabled(analytics: AnalyticsClient): Boolean = !analytics.shutdown

    /** True once the client is ready to take events (its readyState is set). */
    @JvmStatic
    fun isReady(analytics: AnalyticsClient): Boolean = analytics.readyState.value == true
}
