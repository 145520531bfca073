package app.signup

/**
 * The region lookup state that AccountViewModel holds; a new view model starts IDLE.
 */
enum class RegionState {
    IDLE,
}
