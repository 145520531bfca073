package app.ui

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import util.Logger2

/** Chrome client of the live chat web view: passes the page's console messages to the log. */
class WebViewLogger : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Logger2.log("LiveChatWebView", "${consoleMessage.message()} (${consoleMessage.sourceId()}:${consoleMessage.lineNumber()})")
        return true
    }
}
