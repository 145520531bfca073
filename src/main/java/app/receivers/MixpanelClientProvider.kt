package app.receivers

import android.content.Context

/** Hands out the process's one Mixpanel client. */
object MixpanelClientProvider {
    private var instance: MixpanelClient? = null

    /**
     * The client for this process, made on the first call; later calls return it whatever
     * [trackAutomaticEvents] they pass. No project token is in the app, so the queue and the
     * stored identity are keyed by the package name.
     */
    @JvmStatic
    fun e(context: Context, trackAutomaticEvents: Boolean): MixpanelClient = synchronized(this) {
        instance ?: MixpanelClient(context.applicationContext, context.packageName, trackAutomaticEvents)
            .also { instance = it }
    }
}
