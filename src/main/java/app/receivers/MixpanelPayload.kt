package app.receivers

/** The Mixpanel message that drops the unsent records of [token] (sent on logout). */
class MixpanelPayload(val token: String)
