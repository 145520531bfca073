/*
 * Stand-in for the ad service's analytics settings (not rebuilt): the log tag that its events go
 * to and the id they are reported under.
 */
package app.core

class AnalyticsManager private constructor() {
    val logger = "AdsAnalytics"
    val settings = Settings("")

    class Settings(val id: String)

    companion object {
        @JvmStatic
        val instance = AnalyticsManager()
    }
}
