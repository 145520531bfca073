/*
 * Row holder for a share entry. Its constructor finds the share layout by id and sets as its click
 * listener a ClickHandler built from this holder and kind 17.
 */
package app.article;

import android.view.View;

import app.ui.ClickHandler;

import com.lorlevex.news.R;

public final class ShareHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ArticleAdapter adapter;

    public final View shareLayout;

    public ShareHolder(ArticleAdapter articleAdapter, View view) {
        super(view);
        adapter = articleAdapter;
        shareLayout = view.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new ClickHandler(this, 17));
    }

}
