/*
 * Callback that receives each posted message with its source URI, frame flag and reply proxy.
 */
package app.webview.bridge;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;

public interface WebMessageListener {
    void onPostMessage(WebView webView, PostMessageData postMessageData, Uri uri, boolean isMainFrame, JavaScriptReplyProxy replyProxy);
}
