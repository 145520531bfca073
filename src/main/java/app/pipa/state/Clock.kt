package app.pipa.state

/**
 * The paywall rules' clock and memory. Time follows the rule server: each rules response sets
 * the offset from its Date header, and now() is the device time moved by that offset. It also
 * keeps the users' rule evaluations, the tracking keys that rule actions recorded, and when the
 * purchases were last checked; a logout forgets them.
 */
object Clock {
    @Volatile
    private var offsetMillis = 0L

    /** Rule evaluations by rule user id, filled after each evaluation. */
    @JvmField
    val evaluations = HashMap<Int, Any?>()

    /** How often each tracking key was recorded. */
    @JvmField
    val recordedKeys = HashMap<String, Int>()

    /** When the purchases were last checked or sent, or 0 when never since the start. */
    @JvmField
    @Volatile
    var lastCheckedAt = 0L

    /** Takes the server's time, so now() follows it from here on. */
    @JvmStatic
    fun update(serverTime: Long) {
        offsetMillis = serverTime - System.currentTimeMillis()
    }

    /** The current time in epoch milliseconds, on the server's clock. */
    @JvmStatic
    fun now(): Long = System.currentTimeMillis() + offsetMillis

    @JvmStatic
    fun nowMillis(): Long = now()

    @JvmStatic
    fun currentTime(): Long = now()

    @JvmStatic
    fun currentTimeMillis(): Long = now()

    /** The stored evaluation of the rule user [userId], or null when it must be evaluated. */
    @JvmStatic
    fun getCached(userId: Int): Any? = synchronized(evaluations) { evaluations[userId] }

    /** Counts one use of a rule action's tracking key. */
    @JvmStatic
    fun record(key: String?) {
        if (key.isNullOrEmpty()) return
        synchronized(recordedKeys) { recordedKeys[key] = (recordedKeys[key] ?: 0) + 1 }
    }

    /** Drops the evaluations, so that the rules are evaluated again (for example after a purchase). */
    @JvmStatic
    fun refresh() {
        synchronized(evaluations) { evaluations.clear() }
    }

    /** Notes that the purchases were checked now. */
    @JvmStatic
    fun markChecked() {
        lastCheckedAt = now()
    }

    /** Forgets everything kept for the signed-out user. */
    @JvmStatic
    fun reset() {
        refresh()
        synchronized(recordedKeys) { recordedKeys.clear() }
        lastCheckedAt = 0L
    }
}
