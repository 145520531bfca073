package app.telemetry

import eventcontext.EventContext

/**
 * An analytics event as identify (ValueWrapper.identifyUser) queues it on the client's event
 * channel: its options and the event context that the client's store held.
 */
class TrackEvent(val options: TrackOptions, val context: EventContext)
