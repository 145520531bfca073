/*
 * Holds the image and caption views of a figure row, found by id when the holder is made.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ClickHandler;

import com.lorlevex.news.R;

public final class FigureViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView caption;
    public final ArticleAdapter adapter;

    public FigureViewHolder(ArticleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.article_image);
        caption = (TextView) itemView.findViewById(R.id.fig_caption);
        // ClickHandler gets this holder and 15; ArticleImageViewHolder passes 16 with the same
        // view ids.
        image.setOnClickListener(new ClickHandler(this, 15));
    }
}
