/*
 * Recycler row holding a title and a thumbnail looked up from the item view. The whole row is made
 * clickable through a ClickHandler built from this holder and the code 14.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

import app.ui.ClickHandler;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public final ArticleAdapter adapter;
    public final ImageView thumbnail;
    public final TextView title;
    public ThumbnailViewHolder(final ArticleAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.tv_title);
        thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
        view.setOnClickListener(new ClickHandler(this, 14));
    }
}
