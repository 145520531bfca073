/*
 * Holds the image and caption views of an article image row, found by id once when the holder is
 * made.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ClickHandler;

import com.lorlevex.news.R;

public final class ArticleImageViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView caption;
    public final ArticleAdapter adapter;

    public ArticleImageViewHolder(ArticleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.article_image);
        caption = (TextView) itemView.findViewById(R.id.fig_caption);
        // ClickHandler gets this holder and 16; FigureViewHolder, built on the same view ids,
        // passes 15 instead.
        image.setOnClickListener(new ClickHandler(this, 16));
    }
}
