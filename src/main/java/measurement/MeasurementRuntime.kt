package measurement

/** The analytics runtime: whether collection is on, and the tracker of the current session. */
interface MeasurementRuntime {
    fun isEnabled(): Boolean

    fun sessionTracker(): SessionTracker

    interface SessionTracker {
        fun resetSession()
    }
}
