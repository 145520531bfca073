/*
 * A WebView that, each time it is invalidated after its page has a nonzero content height, makes
 * the dialog window hosting it fully opaque. The dialog is reached through the listener, which
 * must be set first; with no listener, invalidation only redraws.
 */
package com.lorlevex.news.offer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.category.TaggedDispatcher;
import app.offer.PipaTemplateDialogFragment;
import app.offer.WebViewListener;

public class CustomWebView extends WebView {
    public WebViewListener listener;

    public CustomWebView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void invalidate() {
        super.invalidate();

        // Make the dialog visible once the page content has a height
        if (this.getContentHeight() > 0) {
            if (listener != null) {
                // Requires the listener to be a TaggedDispatcher whose target is a
                // PipaTemplateDialogFragment with a non-null dialog; anything else makes this line
                // throw from invalidate().
                Window window = ((PipaTemplateDialogFragment) ((TaggedDispatcher) listener).target).getDialog().getWindow();
                if (window != null) {
                    window.getDecorView().setAlpha(1.0F);
                }
            }
        }
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }
}
