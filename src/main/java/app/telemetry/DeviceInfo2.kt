package app.telemetry

/** An external id of the identified user, listed in TrackOptions.externalIds. */
class DeviceInfo2(val id: String)
