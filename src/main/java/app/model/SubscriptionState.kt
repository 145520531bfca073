package app.model

/** Where a stored subscription stands at a given time, as SubscriptionRefresher reads it. */
enum class SubscriptionState {
    ACTIVE,
    EXPIRED,
    NOT_SURE,
}
