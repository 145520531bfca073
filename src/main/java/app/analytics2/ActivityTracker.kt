package app.analytics2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics3.AnalyticsClient as Analytics
import launch.launchInScope
import app.listeners.PluginScope
import app.listeners.SessionSource
import app.telemetry.AnalyticsEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards activity lifecycle events to the registered observers.
 */
class ActivityTracker : SessionSource, Application.ActivityLifecycleCallbacks {

    private val scope: PluginScope = PluginScope.Utility

    override fun currentState(): PluginScope
        = scope

    /**
     * Copy-on-write, so observers can be added or removed from any thread while a callback is
     * being forwarded. Each forEach walks the snapshot taken when it starts.
     */
    val callbacks: MutableList<ActivityLifecycleObserver> = CopyOnWriteArrayList()

    /**
     * The Application instance used for registering callbacks.
     */
    lateinit var application: Application

    private lateinit var analytics: Analytics

    /**
     * Registers this as an activity lifecycle listener of the configured application.
     */
    override fun register(analytics: Analytics) {
        super.register(analytics)
        this.analytics = analytics
        // With no config, application stays unset and nothing is registered. stop() then has
        // nothing to unregister.
        analytics.configuration.application?.let { app ->
            application = app
            analytics.launchInScope {
                application.registerActivityLifecycleCallbacks(this@ActivityTracker)
            }
        }
    }

    /**
     * Only stores analytics. register() also assigns the field, so stop() does not depend on this.
     */
    override fun unregister(analytics: Analytics) {
        this.analytics = analytics
    }

    /**
     * Returns the event unchanged. This source only relays lifecycle callbacks.
     */
    override suspend fun fetchData(event: AnalyticsEvent): AnalyticsEvent {
        return event
    }

    override fun stop() {
        if (!::application.isInitialized) return
        analytics.launchInScope {
            application.unregisterActivityLifecycleCallbacks(this@ActivityTracker)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callbacks.forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    override fun onActivityStarted(activity: Activity) {
        callbacks.forEach { it.onActivityStarted(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        callbacks.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        callbacks.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        callbacks.forEach { it.onActivityStopped(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        callbacks.forEach { it.onActivitySaveInstanceState(activity, outState) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        callbacks.forEach { it.onActivityDestroyed(activity) }
    }

}
