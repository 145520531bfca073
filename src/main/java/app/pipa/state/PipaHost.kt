package app.pipa.state

/** A screen that shows the paywall actions: records the tracking of the action it last received. */
interface PipaHost {
    fun applyTrackingConfig()
}
