package jm

/**
 * How the reader left an article: back out of it, or on to another article. onPause reads it to
 * decide whether the page-leave event is sent.
 */
enum class NavigationState {
    NAVIGATE_BACK,
    NAVIGATE_TO_ANOTHER,
}
