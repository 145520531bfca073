/*
 * Routes WebChromeClient callbacks to one of several screens, picked by kind, with target cast to
 * that screen's type. Load progress drives each screen's progress bar. Fullscreen video is handled
 * for kinds 1 and 4: onShowCustomView stores the view and callback on the target, and
 * onHideCustomView reads that same state back to undo it, so the two calls must pair up. Kind 2
 * answers JavaScript confirm() through a dialog fragment. Kind 4 grants protected-media permission
 * requests. Every other kind/callback combination falls through to the WebChromeClient defaults.
 */
package web.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ConsoleMessage
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.edit
import com.lorlevex.news.R
import com.lorlevex.news.features.TestWebViewActivity
import com.lorlevex.news.features.WebViewActivity
import app.dialog.ConfirmDialogFragment
import app.article.CommentFragment
import app.health.HealthFragment2
import app.home.WebNewsFragment

/**
 * WebChromeClient shared by several screens; [kind] tells which screen [target] is:
 * 0 = TestWebViewActivity, 1 = WebViewActivity, 2 = CommentFragment,
 * 3 = HealthFragment2, anything else = WebNewsFragment.
 */
class WebChromeDispatcher(val target: Any, val kind: Int) :
    WebChromeClient() {

    /**
     * All five branches run the same steps; only the cast differs. Below 100 a hidden bar is shown
     * again, so a new load brings it back. The value is set, and at 100 the bar is hidden. For
     * example, 30 shows the bar at 30, and 100 sets 100 and then hides it. The else branch treats
     * every kind outside 0 to 3 as WebNewsFragment.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        when (kind) {
            0 -> { // TestWebViewActivity
                val a = target as TestWebViewActivity
                if (newProgress < 100 && a.progressBar.visibility == ProgressBar.GONE) {
                    a.progressBar.visibility = ProgressBar.VISIBLE
                }
                a.progressBar.progress = newProgress
                if (newProgress == 100) a.progressBar.visibility = ProgressBar.GONE
            }
            1 -> { // WebViewActivity
                val a = target as WebViewActivity
                if (newProgress < 100 && a.progressBar.visibility == ProgressBar.GONE) {
                    a.progressBar.visibility = ProgressBar.VISIBLE
                }
                a.progressBar.progress = newProgress
                if (newProgress == 100) a.progressBar.visibility = ProgressBar.GONE
            }
            2 -> { // CommentFragment
                val f = target as CommentFragment
                if (newProgress < 100 && f.progressBar.visibility == ProgressBar.GONE) {
                    f.progressBar.visibility = ProgressBar.VISIBLE
                }
                f.progressBar.progress = newProgress
                if (newProgress == 100) f.progressBar.visibility = ProgressBar.GONE
            }
            3 -> { // HealthFragment2
                val f = target as HealthFragment2
                if (newProgress < 100 && f.progressBar.visibility == ProgressBar.GONE) {
                    f.progressBar.visibility = ProgressBar.VISIBLE
                }
                f.progressBar.progress = newProgress
                if (newProgress == 100) f.progressBar.visibility = ProgressBar.GONE
            }
            else -> { // WebNewsFragment
                val f = target as WebNewsFragment
                if (newProgress < 100 && f.progressBar.visibility == ProgressBar.GONE) {
                    f.progressBar.visibility = ProgressBar.VISIBLE
                }
                f.progressBar.progress = newProgress
                if (newProgress == 100) f.progressBar.visibility = ProgressBar.GONE
            }
        }
    }

    // Video-specific: fullscreen support
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        when (kind) {
            1 -> { // WebViewActivity
                val a = target as WebViewActivity
                // If a custom view is already showing, or none was given, the callback is told it
                // is hidden straight away. This keeps the page from staying in a fullscreen state
                // that never appeared.
                if (a.customView != null || view == null) {
                    callback?.onCustomViewHidden()
                    return
                }
                // Without a fullscreen container the request is refused in the same way, before
                // any state is stored.
                val fc = a.fullscreenContainer ?: run { callback?.onCustomViewHidden(); return }
                a.customView = view
                a.customViewCallback = callback
                fc.addView(view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                fc.visibility = View.VISIBLE
                // The web view is hidden while the video fills the container, and the screen is
                // kept awake during playback.
                a.webViewContainer.visibility = View.GONE
                a.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                val prefs = a.getPreferences(Context.MODE_PRIVATE)
                // The hint toast shows once. The flag lives in the activity's private preferences
                // and is set right after the first display.
                if (!prefs.getBoolean("fullscreen_hint_shown", false)) {
                    Toast.makeText(a, R.string.fullscreen_back_hint, Toast.LENGTH_SHORT).show()
                    prefs.edit { putBoolean("fullscreen_hint_shown", true) }
                }
            }
            4 -> { // WebNewsFragment
                val f = target as WebNewsFragment
                // Only a FrameLayout is taken; any other view makes the method return with no
                // state changed.
                val v = view as? FrameLayout ?: return
                // videoFullscreen, the container and the callback are what onHideCustomView later
                // checks and clears.
                f.videoFullscreen = true
                f.fullscreenContainer = v
                f.fullscreenCallback = callback
                f.fullscreenVideoView?.addView(v, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                f.fullscreenVideoView?.visibility = View.VISIBLE
                WebNewsFragment.hideSystemBars(f)
                f.appBar?.visibility = View.GONE
                // The sensor decides orientation while in fullscreen. Hiding the view restores
                // f.orientation.
                f.activity?.requestedOrientation =
                    android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            else -> super.onShowCustomView(view, callback)
        }
    }

    override fun onHideCustomView() {
        when (kind) {
            1 -> {
                val a = target as WebViewActivity
                // hideCustomView runs only when a custom view was recorded, so a hide with nothing
                // showing does nothing.
                a.customView?.let { a.hideCustomView() }
            }
            4 -> {
                val f = target as WebNewsFragment
                // Returns at once unless a fullscreen show was recorded, so repeated hide calls
                // have no effect.
                if (!f.videoFullscreen) return
                f.fullscreenVideoView?.visibility = View.INVISIBLE
                f.fullscreenVideoView?.removeView(f.fullscreenContainer)
                val cb = f.fullscreenCallback
                if (cb != null) {
                    // Chromium's own callback is not invoked here
                    val cn = cb.javaClass.name
                    // The callback runs only when its class name lacks ".chromium.".
                    if (!cn.contains(".chromium."))
                        cb.onCustomViewHidden()
                }
                // State is cleared after the view is removed, so the next onShowCustomView starts
                // from empty fields.
                f.videoFullscreen = false
                f.fullscreenContainer = null
                f.fullscreenCallback = null
                WebNewsFragment.showSystemBars(f)
                f.appBar?.visibility = View.VISIBLE
                f.activity?.requestedOrientation = f.orientation
            }
            else -> super.onHideCustomView()
        }
    }

    // CommentFragment-specific: JS confirm dialog
    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return when (kind) {
            2 -> {
                val f = target as CommentFragment
                // The JsResult is stored on the fragment. Returning true means the page's
                // confirm() waits until that stored result is confirmed or cancelled.
                f.pendingJsResult = result
                val dialog = ConfirmDialogFragment()
                val args = Bundle()
                args.putString("TITLE", "")
                args.putString("MESSAGE", message)
                args.putString("CONFIRM_DIALOG_REQUEST_KEY",
                    "CommentFragment_CONFIRM_DIALOG_KEY_WEB_VIEW")
                dialog.arguments = args
                // Shown through the child fragment manager, so the dialog belongs to the fragment.
                dialog.show(f.childFragmentManager, "confirm")
                true
            }
            else -> super.onJsConfirm(view, url, message, result)
        }
    }

    // WebNewsFragment-specific: protected media (DRM) playback
    override fun onPermissionRequest(request: PermissionRequest?) {
        when (kind) {
            4 -> {
                val resources = request?.resources
                if (resources != null) {
                    for (res in resources) {
                        // Only the protected-media resource is granted, even if the request asked
                        // for others. The method returns after the first match.
                        if (res == "android.webkit.resource.PROTECTED_MEDIA_ID") {
                            request?.grant(arrayOf(res))
                            return
                        }
                    }
                }
                // A request without that resource, or with no resources, gets WebChromeClient's
                // default handling.
                super.onPermissionRequest(request)
            }
            else -> super.onPermissionRequest(request)
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Delegates unchanged, so console messages get the default behaviour.
        return super.onConsoleMessage(consoleMessage)
    }
}
