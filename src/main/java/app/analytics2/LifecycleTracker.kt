/*
 * Forwards process-wide lifecycle callbacks to every observer in the observers list. register
 * stores analytics, takes the lifecycle from ProcessLifecycleOwner and adds this object as an
 * observer through launchInScope. stop removes it the same way, so it relies on register having
 * set lifecycle. Each callback loops over the list in order, and fetchData passes events through
 * untouched.
 */
package app.analytics2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.analytics3.AnalyticsClient as Analytics
import launch.launchInScope
import app.listeners.PluginScope
import app.listeners.SessionSource
import app.telemetry.AnalyticsEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Forwards process lifecycle events to the registered observers.
 */
class LifecycleTracker : SessionSource, DefaultLifecycleObserver {

    private val scope: PluginScope = PluginScope.Utility

    override fun currentState(): PluginScope
        = scope

    /**
     * Copy-on-write means each forEach walks a snapshot, so observers can be added or removed
     * during dispatch without a ConcurrentModificationException; one added mid-dispatch first
     * hears the next event.
     */
    val observers: MutableList<ProcessLifecycleObserver> = CopyOnWriteArrayList()

    /**
     * The process lifecycle used for registering observers.
     */
    lateinit var lifecycle: Lifecycle

    private lateinit var analytics: Analytics

    /**
     * Registers this as an observer of the process lifecycle.
     */
    override fun register(analytics: Analytics) {
        super.register(analytics)
        this.analytics = analytics
        // Assigned outside the launched block so stop() uses the same Lifecycle instance.
        lifecycle = ProcessLifecycleOwner.get().lifecycle
        analytics.launchInScope {
            // On addObserver, the androidx lifecycle replays events up to its current state, so
            // onCreate, onStart and onResume may arrive at once if the process is already resumed.
            lifecycle.addObserver(this@LifecycleTracker)
        }
    }

    /**
     * Only stores analytics. stop() throws unless register or this has run first.
     */
    override fun unregister(analytics: Analytics) {
        this.analytics = analytics
    }

    /**
     * This source adds nothing to events and returns them as given.
     */
    override suspend fun fetchData(event: AnalyticsEvent): AnalyticsEvent {
        return event
    }

    override fun stop() {
        analytics.launchInScope {
            lifecycle.removeObserver(this@LifecycleTracker)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        observers.forEach { it.onCreate(owner) }
    }

    override fun onStart(owner: LifecycleOwner) {
        observers.forEach { it.onStart(owner) }
    }

    override fun onResume(owner: LifecycleOwner) {
        observers.forEach { it.onResume(owner) }
    }

    override fun onPause(owner: LifecycleOwner) {
        observers.forEach { it.onPause(owner) }
    }

    override fun onStop(owner: LifecycleOwner) {
        observers.forEach { it.onStop(owner) }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        observers.forEach { it.onDestroy(owner) }
    }
}
