package app.article;

import jm.ArticleDetailFragment;

import android.view.View;

import app.core2.AnalyticsDelegate;
import app.feed.OneShotClickListener;

public final class ArticleItemClickListener extends OneShotClickListener {
    public final ArticleDetailFragment fragment;

    public ArticleItemClickListener(ArticleDetailFragment articleDetailFragment) {
        super();
        this.fragment = articleDetailFragment;
    }

    @Override
    public final void performClick(View view, AnalyticsDelegate analyticsDelegate) {
        // After toggling, clicked is cleared on the wrapped listener. The cast requires the target to
        // be a OneShotClickListener.
        this.fragment.toggleSaveArticle();
        ((OneShotClickListener) analyticsDelegate.target).clicked = false;
    }
}
