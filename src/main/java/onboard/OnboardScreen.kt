package onboard

/**
 * The onboarding pages that OnboardViewModel's screen state steps through and OnboardNavigator
 * shows. pageType is the last segment of the page url that getPageUrl builds for tracking.
 */
enum class OnboardScreen(val pageType: String) {
    CONTENT("content"),
    WELCOME("welcome"),
    LOGIN("login"),
    SIGNUP("signup"),
    LOGIN_OR_SIGNUP_OFFER("offer"),
    REQUEST_NOTIFICATION("notification"),
    RESET_PASSWORD("reset-password"),
    SETTING_SCREEN("settings"),
}
