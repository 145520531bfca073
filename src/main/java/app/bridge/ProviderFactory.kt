package app.bridge

import android.webkit.WebView
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** The WebView provider factory as ValueWrapper's factory role serves it: WebView providers, statics, the compat converter and features. */
interface ProviderFactory {
    fun createWebView(webview: WebView): WebViewProviderBoundaryInterface?
    fun getFeatures(): Array<String>?
    fun getStatics(): StaticsBoundaryInterface?
    fun getSupportedFeatures(): Array<String>
    fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface?
}
