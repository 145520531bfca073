package app.util2

import android.webkit.WebViewClient

/** The client of the app's configured web views: pages and their links load in the view itself. */
class AppWebViewClient : WebViewClient()
