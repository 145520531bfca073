package app.pipa.state

/** A screen that shows the paywall and can take it down again. */
interface PaywallListener {
    fun hidePaywall()
}
