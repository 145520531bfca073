package app.util2

/**
 * The health footer's states in FooterVisibility: ARMED shows it at the bottom, SHOWN hides it
 * again after a scroll back up, LOCKED waits for a further scroll up before arming again.
 */
enum class HealthFooterHolder {
    ARMED,
    SHOWN,
    LOCKED,
}
