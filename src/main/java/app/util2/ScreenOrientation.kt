package app.util2

/**
 * The orientation a feed's nodes are laid out for.
 */
enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE
}
