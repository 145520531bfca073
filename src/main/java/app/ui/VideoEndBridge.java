/*
 * Gives the web page in a VideoEnabledWebView a JavaScript callback for when a video ends; the
 * callback logs and hands the work to the main thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import util.Logger2;
import app.receivers.ProgressUpdater;
import com.lorlevex.news.features.live.VideoEnabledWebView;

public final class VideoEndBridge {
    public final VideoEnabledWebView webView;
    public VideoEndBridge(VideoEnabledWebView webView) { this.webView = webView; }
    /**
     * JavaScript interface methods run on a WebView background thread, so the ProgressUpdater
     * runnable is posted to the main looper rather than run directly.
     */
    @JavascriptInterface public void notifyVideoEnd() { Logger2.log("___","GOT IT"); Handler mainHandler = new Handler(Looper.getMainLooper()); Runnable action = new ProgressUpdater(this, 1); mainHandler.post(action); }
}
