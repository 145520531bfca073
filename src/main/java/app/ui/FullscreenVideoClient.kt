/*
 * Shows fullscreen video from a web view by hiding contentContainer and adding the page's custom
 * view to customViewContainer, and onHideCustomView reverses this. The show and hide paths share
 * isFullscreen, fullscreenView and customViewCallback. Hiding does nothing unless a show came
 * first, and it resets all three. Both containers must be assigned before a custom view is shown.
 * When the focused player is a VideoView, this client also listens to it and leaves fullscreen
 * when playback completes. listener is told of each change with true or false.
 */
package app.ui

import android.media.MediaPlayer
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.VideoView
import com.lorlevex.news.features.live.VideoEnabledWebView

class FullscreenVideoClient : WebChromeClient(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    /**
     * The hide path checks this flag, so hiding without an earlier show, or hiding twice, does
     * nothing.
     */
    var isFullscreen = false

    var fullscreenView: FrameLayout? = null

    var customViewCallback: CustomViewCallback? = null

    /**
     * This container, and customViewContainer below, must be assigned before onShowCustomView
     * runs. Otherwise the lateinit read throws UninitializedPropertyAccessException.
     */
    lateinit var contentContainer: ViewGroup

    lateinit var customViewContainer: ViewGroup

    var listener: DispatchHandler? = null

    var webView: VideoEnabledWebView? = null

    override fun onProgressChanged(view: WebView, progress: Int) {}

    override fun onPrepared(mp: MediaPlayer?) {}

    /**
     * Playback completion ends fullscreen the same way as a hide request from the page.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        onHideCustomView()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Returning false reports that this client did not handle the error.
        return false
    }

    override fun onHideCustomView() {
        if (!isFullscreen) return

        val container = customViewContainer

        container.visibility = View.INVISIBLE
        // The view stored at show time is removed, so customViewContainer is left empty for the
        // next show.
        container.removeView(fullscreenView)

        contentContainer.visibility = View.VISIBLE

        // Chromium's own callback is not notified here.
        customViewCallback.takeUnless {
            it == null || it.javaClass.name.contains(".chromium.")
        }?.onCustomViewHidden()

        // The state is reset after the callback is used, so the next show starts fresh.
        isFullscreen = false
        fullscreenView = null
        customViewCallback = null

        listener?.onFullScreenChanged(false)
    }

    override fun onShowCustomView(
        view: View?,
        requestedOrientation: Int,
        callback: CustomViewCallback?
    ) {
        // The requested orientation is ignored, and both overloads take the same path.
        onShowCustomView(view, callback)
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        val webView = this.webView

        val container = this.customViewContainer

        // A view that is not a FrameLayout is ignored, so the state, callback and listener stay
        // unchanged.
        if (view !is FrameLayout) return

        // The focused child is read before the view is added, and its type decides which player
        // hooks are set up below.
        val focus = view.focusedChild

        isFullscreen = true
        fullscreenView = view
        customViewCallback = callback

        contentContainer.visibility = View.INVISIBLE
        container.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        container.setVisibility(View.VISIBLE)

        when (focus) {
            is VideoView -> {
                focus.setOnPreparedListener(this)
                focus.setOnCompletionListener(this)
                focus.setOnErrorListener(this)
            }

            is SurfaceView -> {
                // Let the page report the end of an HTML5 video back to the web view.
                if (webView != null && webView.settings.javaScriptEnabled) {
                    // The script keeps the last video element in a page variable, so each new
                    // element gets the ended listener only once.
                    val script =
                        "javascript:var _ytrp_html5_video_last;" + "var _ytrp_html5_video = document.getElementsByTagName('video')[0];" + "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {" + "_ytrp_html5_video_last = _ytrp_html5_video;" + "function _ytrp_html5_video_ended() {" + "_VideoEnabledWebView" + ".notifyVideoEnd();" + "}" + "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);" + "}"
                    webView.loadUrl(script)
                }
            }
        }

        // The listener hears true only after the view is attached and visible.
        listener?.let { it.onFullScreenChanged(true) }
    }
}
