package app.telemetry

/**
 * An event that goes through the analytics plugins (SessionSource.fetchData) on its way to the
 * event queue; each kind of event extends it.
 */
abstract class AnalyticsEvent
