/*
 * Logs any uncaught exception from coroutines whose context includes this element, through the
 * analytics client's logger with a fixed message. Passing CoroutineExceptionHandler.Key to the
 * superclass lets coroutine machinery find this element as the context's exception handler.
 */
package app.analytics3;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Catches and logs unhandled exceptions in the analytics coroutine scope.
 */
public final class AnalyticsExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final AnalyticsClient analytics;

    public AnalyticsExceptionHandler(AnalyticsClient analytics) {
        super(CoroutineExceptionHandler.Key);
        this.analytics = analytics;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        analytics.logger.error("AnalyticsConfiguration: Unhandled exception in analytics coroutine scope", exception);
    }
}
