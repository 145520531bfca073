/*
 * Web view client for an embedded page. When loading finishes, it hides the holder's placeholder
 * image and progress bar and, for every pageId except 98, makes the WebView background
 * transparent.
 */
package app.article;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import app.feed.EmbedWebClient;

public final class LoadingWebViewClient extends EmbedWebClient {
    public final int pageId;
    public final ArticleEmbedViewHolder views;
    public final WebView webView;

    public LoadingWebViewClient(Activity activity, int pageId, WebView webView, ArticleEmbedViewHolder articleEmbedViewHolder) {
        super(activity, "");
        this.pageId = pageId;
        this.webView = webView;
        this.views = articleEmbedViewHolder;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Only pageId 98 keeps its existing background; every other value is switched to
        // transparent.
        if (this.pageId != 98) {
            this.webView.setBackgroundColor(Color.TRANSPARENT);
        }
        this.views.placeholderImage.setVisibility(View.GONE);
        this.views.progressBar.setVisibility(View.GONE);
        // The placeholder and progress bar are hidden before the superclass's own page-finished
        // handling runs.
        super.onPageFinished(webView, url);
    }
}
