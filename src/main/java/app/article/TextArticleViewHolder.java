/*
 * Holds the thumbnail and selectable body text of a text row, sizing the text from the adapter's
 * font index when the holder is made.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.background.AppPreferences;

import com.lorlevex.news.R;

public final class TextArticleViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView thumbnail;
    public final TextView text;
    public final ArticleAdapter adapter;

    public TextArticleViewHolder(ArticleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        TextView t = (TextView) itemView.findViewById(R.id.article_text);
        this.text = t;
        int[] sizes = AppPreferences.textSizesLarge;
        // fontSizeIndex must be a valid index into textSizesLarge. It is read only here, so a
        // later change reaches new holders only. The int is taken as sp, the default unit of
        // setTextSize.
        t.setTextSize(sizes[adapter.fontSizeIndex]);
        t.setTextIsSelectable(true);
    }
}
