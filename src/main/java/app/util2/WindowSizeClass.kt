package app.util2

/** The width class of the app's window, as the home screen lays itself out by it. */
enum class WindowSizeClass {
    COMPACT,
    EXPANDED
}
