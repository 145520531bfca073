package app.home

/** Told by a feed row's WebView when its page has finished loading. */
interface WebCallback {
    fun onPageFinished()
}
