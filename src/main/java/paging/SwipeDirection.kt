package paging

/**
 * Which swipes a LockableViewPager lets through: all, none, or only towards one side.
 */
enum class SwipeDirection {
    BOTH,
    LEFT,
    RIGHT,
    NONE
}
