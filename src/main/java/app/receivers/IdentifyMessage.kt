package app.receivers

/** A Mixpanel identify record: events of this token are sent as [distinctId] from now on. */
class IdentifyMessage(val distinctId: String, val token: String)
