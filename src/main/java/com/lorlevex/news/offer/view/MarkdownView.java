package com.lorlevex.news.offer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A WebView that shows markdown as HTML. Markdown held at a network URL is fetched on [executor]
 * (see markdown.MarkdownTask) and handed back to loadMarkdown on the UI thread.
 */
public class MarkdownView extends WebView {
    private static final ExecutorService SHARED_EXECUTOR = Executors.newSingleThreadExecutor();
    public final ExecutorService executor = SHARED_EXECUTOR;

    public MarkdownView(Context context) {
        super(context);
    }

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Renders [markdown] to HTML and shows it; null shows an empty page. */
    public void loadMarkdown(String markdown) {
        String html = HtmlRenderer.builder().build()
                .render(Parser.builder().build().parse(markdown == null ? "" : markdown));
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
