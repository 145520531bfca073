package braze.files

/**
 * The keys of the analytics client's stored values: [value] names the preference that holds
 * each one, except EVENT, whose events go to batch files (RudderEventStorage).
 */
enum class StorageKey(val value: String) {
    ANONYMOUS_ID("anonymous_id"),
    USER_ID("user_id"),
    TRAITS("traits"),
    EVENT("event"),
    LAST_EVENT_ANONYMOUS_ID("last_event_anonymous_id"),
}
