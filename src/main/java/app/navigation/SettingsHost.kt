package app.navigation

/**
 * The screen that holds the settings screen (HomeSettingsFragment finds it among its parents):
 * told where the settings screen goes next, null when it is left (back).
 */
interface SettingsHost {
    fun navigate(destination: String?)
}
