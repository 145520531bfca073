package app.player

/**
 * Receives the actions of the player controls that the host carries out, such as leaving
 * fullscreen.
 */
interface ControllerActionListener {
    fun exitFullscreen()
}
