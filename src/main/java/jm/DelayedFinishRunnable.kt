package jm

/** The article screen's page actions that its host and its pager call: going back and counting a page view. */
interface DelayedFinishRunnable {
    fun onBackClick()

    fun trackPageView()
}
