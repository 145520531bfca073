/*
 * Binds the read-more block. bindReadMore finds the block_read_more text view under a root view
 * and keeps it together with that root, and throws if the view is absent. The second constructor
 * fills the same two fields directly from a container and a web view.
 */
package com.lansano.otpublishers.headless.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlevex.news.R;

public final class BlockReadMoreBinding implements v8.a_2 {
    public final Object root;
    public final View blockReadMore;

    public BlockReadMoreBinding(View blockReadMore, Object root) {
        this.root = root;
        this.blockReadMore = blockReadMore;
    }

    public static BlockReadMoreBinding bindReadMore(View rootView) {

        TextView blockReadMore = (TextView)
                androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.block_read_more);
        // A missing view fails at bind time, with its full resource name in the message, rather
        // than leaving blockReadMore null.
        if (blockReadMore == null) {
            String missingId =
                    rootView.getResources().getResourceName(R.id.block_read_more);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new BlockReadMoreBinding(blockReadMore, rootView);
    }

    /**
     * Stores the FrameLayout as root and the WebView as blockReadMore, so blockReadMore is not
     * always a TextView.
     */
    public BlockReadMoreBinding(ConstraintLayout layout, FrameLayout container, TextView firstText, TextView secondText, WebView webView) {
        this.root = container;
        this.blockReadMore = webView;
    }
}
