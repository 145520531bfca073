package app.article

import android.webkit.JavascriptInterface

import app.container.AppContainer
import app.analytics.ResettableConfig
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2

/**
 * JavaScript interface for tracking clicks on elements within the WebView content.
 */
class ElementClickLogger(
    private val postId: Long,
    private val containerPageTracker: ResettableConfig
) {
    /**
     * Read once when the logger is created, not on each click.
     */
    private val analyticsSession: d_2 = AppContainer.appHelper.getInstance().consentState

    /**
     * Called from JavaScript when an element is clicked.
     */
    @JavascriptInterface
    fun logElementClickedEvent(element: String?, clickName: String?, target: String?) {
        // The WebView calls this on one of its own threads, not the UI thread, and any argument
        // may be null. Each event carries the tracker's default config with this logger's postId.
        analyticsSession.n(
            elements = element,
            elementsDetail = clickName,
            elementUrl = target,
            article = containerPageTracker.defaultConfig().apply { this.post_id = this@ElementClickLogger.postId }
        )
    }
}
