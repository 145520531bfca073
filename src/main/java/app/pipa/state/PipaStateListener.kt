package app.pipa.state

/** A screen whose player the paywall may hold while it shows; told to drop that reference. */
interface PipaStateListener {
    fun clearPlayerReference()
}
