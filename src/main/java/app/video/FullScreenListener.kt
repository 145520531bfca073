package app.video

/** Told when a page's video enters or leaves fullscreen. */
interface FullScreenListener {
    fun onFullScreenChanged(fullScreen: Boolean)
}
