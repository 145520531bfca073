package app.listeners;

import app.analytics3.AnalyticsClient;
import app.telemetry.AnalyticsEvent;
import kotlin.coroutines.Continuation;

/**
 * Registration plus a suspending fetch; callers of fetchData must check for the suspension marker
 * before using the result.
 */
public interface SessionSource {

    default void register(AnalyticsClient listener) {}

    void unregister(AnalyticsClient listener);

    /** Suspending call: returns its result or the coroutine suspension marker. */
    Object fetchData(AnalyticsEvent event, Continuation continuation);

    PluginScope currentState();

    void stop();
}
