package consent

/**
 * Receives the double taps on a player view that [app.player.GestureState] reports.
 */
interface ConsentVendors {
    fun onDoubleTap(x: Float, y: Float)
}
